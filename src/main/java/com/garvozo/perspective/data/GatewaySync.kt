/*
 * Runs a sync that, for each main gateway, saves a helper to get a meta id, fetches that gateway's
 * remote applications and stores local applications whose metadata changed. Concurrent callers
 * share one in-flight run through an atomic reference holding a shared Observable, which is
 * cleared when the run emits so the next call starts fresh. A failed update of one gateway is
 * swallowed.
 */
package com.garvozo.perspective.data

import com.garvozo.perspective.AppDispatchers
import com.garvozo.perspective.GatewayHelperFactory
import com.garvozo.perspective.data.db.applyMetaOnly
import com.garvozo.perspective.data.model.Gateway
import com.garvozo.perspective.data.repo.ApplicationsRepository
import com.garvozo.perspective.data.repo.GatewayRepository
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.reactive.awaitFirstOrDefault
import kotlinx.coroutines.rx2.rxCompletable
import kotlinx.coroutines.rx2.rxSingle
import timber.log.Timber
import java.util.concurrent.atomic.AtomicReference

class GatewaySync(
    val appRepo: ApplicationsRepository,
    val gatewayHelperFactory: GatewayHelperFactory,
    val gatewayRepo: GatewayRepository,
    val gatewayService: GatewayService,
    dispatcher: AppDispatchers
) {

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the scope and the other
     * saves.
     */
    private val scope = CoroutineScope(SupervisorJob() + dispatcher.background)

    private val syncHolder = lazy { Sync() }

    private val sync get() = syncHolder.value

    fun syncObservable(): Observable<Unit> = sync.getSharedSync()

    class SyncItem<T>(val item: T, val changed: Boolean)

    inner class Sync {
        private val syncingRef = AtomicReference<Observable<Unit>?>()

        private fun start(): Single<Unit> {
            // take(1) uses only the first emitted list of main gateways, so the stream completes
            // instead of following later updates.
            return gatewayRepo.loadMain().take(1)
                .flatMap { Flowable.fromIterable(it) }
                .flatMapSingle { gateway ->
                    rxSingle {
                        // save() yields a pair that is destructured as (gateway, metaId) in the
                        // next step.
                        gatewayHelperFactory.newHelper(gateway.path).save()
                    }
                }
                .flatMapCompletable { (gateway, metaId) ->
                    rxCompletable {
                        try {
                            updateApplications(metaId, gateway)
                        } catch (e: Exception) {
                            // a failed update of one gateway does not stop the sync
                        }
                    }
                }.toSingleDefault(Unit)
                .doOnSubscribe { Timber.d("Started Sync") }
                .doFinally { Timber.d("Finished Sync") }
        }


        /**
         * Updates the applications in our db based on the data we receive from the gateway.
         */
        suspend fun updateApplications(
            metaId: Long, gateway: Gateway
        ) {
            val localGatewayApps = appRepo.listApplications(metaId).awaitFirstOrDefault(listOf())

            localGatewayApps.map {
                // remote lookup of the gateway's current applications
                val appResult =
                    gatewayService.fetchGatewayApplications(gateway)

                // A remote app with the same projectName lends its meta to the local app; a null
                // result or no match keeps the local app unchanged.
                val app = appResult?.firstOrNull { app ->
                    app.projectName == it.projectName
                }?.run {
                    applyMetaOnly(it)
                } ?: it

                // changed is true only when the merged app is not equal to the local one, so only
                // those are saved.
                SyncItem(app, it != app)
            }.filter { it.changed }
                .map {
                    // Saves run concurrently and are then awaited in order; the first failure
                    // propagates to the catch in start.
                    scope.async { appRepo.saveApplication(metaId, it.item) }
                }.forEach { it.await() }
        }

        fun getSharedSync(): Observable<Unit> {
            // If another thread publishes first, compareAndSet fails, this unsubscribed Observable
            // is dropped and the call retries to return the winner's.
            return syncingRef.get() ?: start()
                .toObservable()
                .doOnNext { syncingRef.set(null) }
                .share()
                .run { if (syncingRef.compareAndSet(null, this)) this else getSharedSync() }
        }
    }
}
