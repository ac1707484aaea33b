/*
 * Receives calls from the web page's JavaScript and turns them into reactive streams. launchAction
 * hands the config string to ClientActionFactory. A created action is pushed to a processor, which
 * action(classType) filters by exact class and casts. Bad or unknown configs become ActionError
 * values on errors. onLifecycleEvent maps event strings to ClientLifecycle and stores them in a
 * relay that replays the latest state.
 */
package com.garvozo.perspective.ui.perspective

import android.webkit.JavascriptInterface
import com.garvozo.perspective.shared.ClientLifecycle
import com.garvozo.perspective.ui.perspective.action.ActionEmitter
import com.garvozo.perspective.ui.perspective.action.ClientAction
import com.garvozo.perspective.ui.perspective.action.ClientActionFactory
import com.garvozo.perspective.ui.perspective.action.ClientActionFactory.ActionCreate
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.processors.PublishProcessor
import kotlin.reflect.KClass
import timber.log.Timber

/**
 * Perspective js layer talks to native layer through Android Javascript Interface
 */
class ActionBridge(
        private val clientActionFactory: ClientActionFactory
): ActionEmitter {

    /**
     * Hot stream with no buffer: actions launched before a subscriber attaches through action()
     * are lost.
     */
    private val actionReceivedRelay = PublishProcessor.create<ClientAction<*, *>>()
    private val errorRelay    = PublishRelay.create<ActionError>()
    /**
     * Seeded so that new subscribers get a state at once, even before the page has reported any
     * lifecycle event.
     */
    private val lifecycleRelay = BehaviorRelay.createDefault<ClientLifecycle>(ClientLifecycle.NoLifecycleSeen)

    val errors: Observable<ActionError> = errorRelay
    /**
     * LATEST keeps only the newest state when a consumer falls behind, dropping the states in
     * between.
     */
    val lifecycleStates: Flowable<ClientLifecycle> = lifecycleRelay.toFlowable(BackpressureStrategy.LATEST)

    override fun <T : ClientAction<*, *>> action(classType: KClass<out T>): Flowable<T> {
        // The cast holds only because ClassTypeFilter passes instances whose class equals
        // classType exactly; subclasses are filtered out.
        @Suppress("UNCHECKED_CAST")
        return actionReceivedRelay.filter(ClassTypeFilter(classType)).map(ActionCaster) as Flowable<T>
    }

    /**
     * Function available to the js
     *
     */
    @JavascriptInterface
    fun launchAction(actionConfig: String) {

        when (val created = clientActionFactory.create(actionConfig)) {
            is ActionCreate.Created -> { // Action from js is valid
                Timber.d("Action created: ${created.clientAction}")
                actionReceivedRelay.onNext(created.clientAction)
            }
            is ActionCreate.BadConfig -> { // Action from js bad config report error
                val title = "Bad Config for ${created.type}"
                val msgBuilder = StringBuilder()
                // Joins the errors with newlines but puts none after the last, so two errors give
                // "field1: msg1\nfield2: msg2".
                created.errors.forEachIndexed { i, error ->
                    val end = if (i < created.errors.size - 1) "\n" else ""
                    msgBuilder.append("${error.field}: ${error.message}$end")
                }

                Timber.w("Bad Action Config: $actionConfig")

                errorRelay.accept(ActionError(title, msgBuilder.toString()))
            }
            is ActionCreate.UnknownType -> { // Unknown action report error
                val title = "Unknown Native Action ${created.type}"
                Timber.w("Unknown Action: ${created.type}")

                errorRelay.accept(ActionError(title, "Upgrade app to latest version and try again"))
            }
        }
    }

    @JavascriptInterface
    fun onLifecycleEvent(event: String) {
        Timber.i("onLifecycleEvent: $event")

        lifecycleRelay.accept(ClientLifecycle.fromEvent(event))
    }


    data class ActionError(val title: String, val message: String) {
        override fun toString(): String = "Error(title=$title, message=$message)"
    }
}
