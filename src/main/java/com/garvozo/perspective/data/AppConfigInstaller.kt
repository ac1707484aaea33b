package com.garvozo.perspective.data

import com.garvozo.perspective.GatewayHelperFactory
import com.garvozo.perspective.RxSchedulers
import com.garvozo.perspective.data.AppRestriction.InitialApplications
import com.garvozo.perspective.data.AppRestriction.InitialGateways
import com.garvozo.perspective.data.repo.ApplicationsRepository
import com.garvozo.perspective.shared.model.GatewayPath
import io.reactivex.Flowable
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.rx2.await
import timber.log.Timber

class AppConfigInstaller(
    private val appRestrictions: AppRestrictions,
    private val appRepo: ApplicationsRepository,
    private val gatewayHelperFactory: GatewayHelperFactory,
    private val schedulers: RxSchedulers
) {
    /**
     * runBlocking holds the calling thread until every gateway and app from this pair is saved.
     */
    private fun processRestrictions(restrictions: Pair<InitialApplications?, InitialGateways?>) = runBlocking {
        val (applications, gateways) = restrictions
        // Gateways go first so that each app can find its gateway id in the map.
        val gatewayIds = saveGateways(applications, gateways)

        applications?.applications?.forEach { initialApp ->
            val gatewayId = gatewayIds[initialApp.gateway.path] ?: return@forEach
            val existing = appRepo.findApplicationByPath(initialApp.path).await()
            // Keep what the user already set on an app that is installed again
            val app = if (existing == null) {
                initialApp
            } else {
                // Favorite stays true if either side set it, and an existing alias wins unless it
                // is blank; the rest (title, description, image) stays as stored.
                existing.copy(
                    favorite = existing.favorite || initialApp.favorite,
                    alias = existing.alias.ifBlank { initialApp.alias }
                )
            }
            appRepo.saveApplication(gatewayId, app)
            Timber.d("Installed: $initialApp")
        }
    }

    /**
     * combineLatest waits for one value from each source, then reprocesses the latest pair
     * whenever either changes.
     */
    fun observeRestrictions() = Flowable.combineLatest(
        appRestrictions.restrictionFor(InitialApplications::class),
        appRestrictions.restrictionFor(InitialGateways::class),
        RestrictionPairer
    )
        .observeOn(schedulers.background)
        .doOnNext(FunctionConsumer { processRestrictions(it) })
        .map(UnitMapper)

    /**
     * Install the required [GatewayPath]s onto the device.
     * Returns the path of each installed gateway mapped to its id.
     */
    private suspend fun saveGateways(applications: InitialApplications?, gateways: InitialGateways?): Map<GatewayPath, Long> {
        val gatewaysFromApps = applications?.applications?.map { it.gateway.path }?.toSet() ?: emptySet()
        val uniqueGateways = gateways?.gateways?.toMutableSet() ?: mutableSetOf()
        // Gateways named only by apps are added, and the set installs each path once. Example:
        // gateways {A, B} and apps on {B, C} install A, B, C.
        uniqueGateways += gatewaysFromApps
        return uniqueGateways.map { gateway ->
            val (installed, id) = gatewayHelperFactory.newHelper(gateway).save()
            Timber.d("Installed: $installed")
            // Keyed by the path that install reports, which app gateway paths are then matched
            // against.
            installed.path to id
        }.toMap()
    }
}
