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


        // Stores the highest task index, so on later checks only newer tasks run.
        settings.save(PreferenceSetting.UpgradeTriggerVersionSetting, maxOf(version, triggers.maxOf { it.index }))
    }



}
