/*
 * Keeps a reference to the current activity and runs callbacks against it on the main dispatcher.
 * A callback passed to created runs at once if an activity is attached. Otherwise it is subscribed
 * to a relay that attach feeds. attach stores the activity, emits it and observes its lifecycle,
 * so ON_DESTROY disposes the waiting subscription and clears the reference.
 */
package com.garvozo.perspective.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Holds the attached activity and runs callbacks against it, waiting for an activity to be attached when none is present.
 */
abstract class Navigator<T: AppCompatActivity>(): LifecycleObserver, CoroutineScope {
    private var activity: T? = null

    private val createRelay: PublishRelay<T> = PublishRelay.create()
    private var disposable: Disposable = Disposables.disposed()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    /**
     * Runs [onCreate] against the attached activity, or once the next activity is attached.
     */
    fun created(onMissing: (() -> Unit)? = null, onCreate: (T) -> Unit): Job = launch() {
        when (val current = activity) {
            null -> {
                // Disposing first keeps only one waiting callback, replacing any earlier one.
                disposable.dispose()
                onMissing?.invoke() ?: IllegalStateException("Always expecting activity.")
                // The subscription is not limited to one item, so onCreate runs on every later
                // attach until it is disposed here or in onDestroy.
                disposable = createRelay.subscribe(onCreate)
            }
            else -> onCreate(current)
        }
    }

    open fun attach(activity: T, bundle: Bundle?) {
        this.activity = activity
        // The activity is stored before emitting, so a waiting callback that calls created again
        // takes the direct branch.
        createRelay.accept(activity)
        activity.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        activity?.let {
            disposable.dispose()
            it.lifecycle.removeObserver(this)
        }

        activity = null
    }
}
