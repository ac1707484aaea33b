/*
 * Installs, removes or re-points the demo project's gateway and application records. The choice
 * depends on the HideDemo restriction and the stored DemoAppInstalledSetting flag. installIfNeeded
 * reads both values and then takes one of three branches. install saves the gateway before the
 * application, so the application row can point at it. createDemoItem builds the demo item, which
 * is used both to install it and to find the stored copy by path.
 */
package com.garvozo.perspective.data

import arrow.core.Either
import com.garvozo.perspective.data.model.ApplicationItem
import com.garvozo.perspective.data.model.Gateway
import com.garvozo.perspective.data.repo.ApplicationsRepository
import com.garvozo.perspective.data.repo.GatewayRepository
import com.garvozo.perspective.data.repo.SettingsRepository
import com.garvozo.perspective.shared.model.GatewayPath
import com.garvozo.perspective.shared.model.NodeRole
import kotlinx.coroutines.reactive.awaitFirstOrDefault
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitFirst
import timber.log.Timber

class DemoApp(
    private val gatewaySync: GatewaySync,
    private val appRepo: ApplicationsRepository,
    private val gatewayRepo: GatewayRepository,
    private val appRestrictions: AppRestrictions,
    private val settings: SettingsRepository
) {

    suspend fun installIfNeeded() {
        // hideDemo is true only when the restriction read gives a Right whose value is enabled; a
        // Left counts as not hidden.
        val hideDemo = appRestrictions.restrictionFor(AppRestriction.HideDemo::class)
            .firstOrError()
            .await().let {
                when (it) {
                    is Either.Right -> {
                        it.b.enabled
                    }

                    is Either.Left -> false
                }
            }
        // If no value is emitted, the default of true treats the demo as already installed. That
        // case then leads to either removal or the gateway re-point, never a fresh install.
        val installedPref = settings.observeSetting(PreferenceSetting.DemoAppInstalledSetting).awaitFirstOrDefault(true)
        // The demo is hidden and was never installed, so there is nothing to add or remove.
        if (hideDemo && !installedPref) return

        if (!hideDemo && !installedPref) {
            Timber.d("Installing DemoApp")
            // The flag is saved before installing, so a later call takes the re-point branch
            // instead of installing a second copy.
            settings.save(PreferenceSetting.DemoAppInstalledSetting, true)
            install(createDemoItem())
            // The call waits for the first sync emission, so the new gateway has been synced
            // before it returns.
            gatewaySync.syncObservable()
                .awaitFirst()
        } else if (hideDemo) {
            Timber.d("Removing DemoApp, hideDemo: $hideDemo")
            // Clearing the flag means the demo is installed again once HideDemo is turned off.
            settings.save(PreferenceSetting.DemoAppInstalledSetting, false)
            // Deleting the gateway also removes its applicationMeta rows. If no app matches, nothing
            // is deleted.
            appRepo.findApplicationByPath(createDemoItem().path)
                .await()
                ?.gateway
                ?.id?.let {
                    gatewayRepo.delete(it)
                }
                ?.await()
        } else {
            // The demo was installed earlier: move its plain http gateway to the https one
            val demoPath = GatewayPath("http", "sample-server.example", 80)
            gatewayRepo.replace(demoPath, createDemoItem().gateway)
                .await()
        }
    }

    /**
     * Installs the test application unconditionally, without touching the installed flag or
     * running a sync.
     */
    suspend fun installDemo() {
        install(TestAppFactory.createTestApplication())
    }

    /**
     * The gateway returned by save, not item.gateway, is handed to saveApplication.
     */
    private suspend fun install(item: ApplicationItem) {
        val gateway = gatewayRepo.save(item.gateway).await()
        appRepo.saveApplication(gateway, item)
    }

    companion object {
        /**
         * Both ids are null, so the stored rows get generated ids.
         */
        fun createDemoItem(): ApplicationItem = ApplicationItem(
            null,
            Gateway(
                null, "https", "sample-server.example", 443, "Ignition 8.0 Demo Server", NodeRole.Independent
            ),
            "OnlineDemo",
            "Perspective Demo",
            "A Demo project showcasing a number of Ignition's features: realtime status & control, historical " +
                    "trending, UDTs & templates, reporting, alarming, security, and more.",
            false,
            "",
            "/system/images/ig8icon.jpg"
        )
    }
}
