package com.garvozo.perspective.data

import android.annotation.SuppressLint
import com.garvozo.perspective.data.repo.SettingsRepository
import kotlinx.coroutines.reactive.awaitFirst

/**
 * Runs the tasks whose index is newer than the stored upgrade trigger version.
 */
class UpgradeTrigger(gatewaySync: GatewaySync, private val settings: SettingsRepository) {

    private val triggers = arrayOf<IndexedTask>(
        GatewaySyncUpgrade(gatewaySync)
    )

    @SuppressLint("CheckResult")
    suspend fun checkTrigger() {
        val version = settings.observeSetting(PreferenceSetting.UpgradeTriggerVersionSetting).awaitFirst()

        triggers
            .filter { it.index > version }
            .forEach {
                // Tasks run in array order, and the version is saved once every run() has
                // returned.
                it.run()
            }


        // Always stores 1, so on later checks only tasks with an index above 1 run again.
        settings.save(PreferenceSetting.UpgradeTriggerVersionSetting, 1)
    }



}
