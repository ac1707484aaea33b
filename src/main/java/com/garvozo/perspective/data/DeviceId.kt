/*
 * Returns a per-install identifier kept in settings, creating and saving a random UUID the first
 * time the stored value is empty.
 */
package com.garvozo.perspective.data

import com.garvozo.perspective.data.repo.SettingsRepository
import com.garvozo.perspective.ui.perspective.action.ResultEmitter
import com.garvozo.perspective.ui.perspective.action.asResult
import io.reactivex.Single
import java.util.UUID

class DeviceId(val settings: SettingsRepository) : ResultEmitter {
    override val resultReady = this.asResult()

    fun getDeviceId(): Single<String> {
        // Only the first emitted setting is used, and if the stream completes without one, the
        // Single errors.
        return settings.observeSetting(PreferenceSetting.InstallUuidSetting)
            .map {
                when {
                    it.isEmpty() -> {
                        val new = UUID.randomUUID().toString()
                        settings.save(PreferenceSetting.InstallUuidSetting, new)

                        new
                    }
                    else -> it
                }
            }.firstOrError()
    }
}
