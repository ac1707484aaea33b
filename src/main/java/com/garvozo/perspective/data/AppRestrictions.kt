/*
 * Keeps the app's managed configuration as a cached stream: one parse runs when the object is
 * built and another runs each time the system broadcasts that application restrictions changed.
 * Callers ask by restriction class and get the latest parse result for that class, which is
 * re-emitted after every refresh.
 */
package com.garvozo.perspective.data

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.RestrictionEntry
import android.content.RestrictionsManager
import android.os.Bundle
import arrow.core.Either
import com.garvozo.perspective.RxSchedulers
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor
import timber.log.Timber
import kotlin.reflect.KClass

class AppRestrictions(
    private val application: Application,
    private val schedulers: RxSchedulers
) {

    private val restrictionsManager: RestrictionsManager = application.getSystemService(
        Context.RESTRICTIONS_SERVICE
    ) as RestrictionsManager

    /**
     * Only pushes a signal; reading and parsing the restrictions happen downstream on the
     * background scheduler.
     */
    private val restrictionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refreshTrigger.onNext(Unit)
        }
    }

    /**
     * Declared before currentRestrictions because property initializers run in declaration order
     * and that stream is built from this processor.
     */
    private val refreshTrigger = PublishProcessor.create<Unit>()

    /**
     * startWith gives the first parse without waiting for a broadcast; replay(1) with autoConnect
     * keeps the latest map so late subscribers receive it at once.
     */
    private val currentRestrictions: Flowable<Map<String?, Either<AppRestriction.RestrictionError, AppRestriction>>> =
        refreshTrigger.startWith(Unit)
            .doOnNext {
                Timber.d("Refreshing AppRestrictions")
            }
            .observeOn(schedulers.background)
            .map {
                val applicationRestrictions: Bundle = restrictionsManager.applicationRestrictions
                val manifestRestrictions: List<RestrictionEntry> = restrictionsManager.getManifestRestrictions(application.packageName)

                AppRestriction.parse(manifestRestrictions, applicationRestrictions)
            }
            .replay(1)
            .autoConnect()

    init {
        // Connects the stream right away so parsing starts at construction instead of at the first
        // caller.
        currentRestrictions.subscribe()

        application.registerReceiver(
            restrictionReceiver,
            IntentFilter(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED)
        )
    }

    fun <T : AppRestriction> restrictionFor(clazz: KClass<T>): Flowable<Either<AppRestriction.RestrictionError, T>> =
        currentRestrictions.map {
            // Looks up the entry by the class's simple name; a missing entry becomes
            // UnknownRestriction carrying that name, or an empty name if the class has none.
            @Suppress("UNCHECKED_CAST")
            (it[clazz.simpleName]
                ?: Either.left(AppRestriction.RestrictionError.UnknownRestriction(clazz.simpleName ?: "")))
                    as Either<AppRestriction.RestrictionError, T>
        }
}
