/*
 * Packs a challenge and device id, plus client type and build version read from SharedRegistry
 * when constructed, into JSON for client startup.
 */
package com.garvozo.perspective.shared

import kotlinx.serialization.Serializable

@Serializable
data class ClientStartupData(
    private val challenge: String,
    private val deviceId: String
) {
    // Serialized with defaults, but not part of equals/hashCode/toString
    private val type: String = SharedRegistry.getClientType()
    private val versionCode: Int = SharedRegistry.getBuildVersionCode()

    fun toJson(): String {
        // Encoding goes through the shared JsonSettings instance, so its configuration decides the
        // output format.
        return JsonSettings.json.encodeToString(serializer(), this)
    }
}
