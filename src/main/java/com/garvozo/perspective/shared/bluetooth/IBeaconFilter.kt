/*
 * Keeps only iBeacon elements whose UUID equals the configured uuid, ignoring case. Every
 * constructed instance registers itself with SharedRegistry.
 */
package com.garvozo.perspective.shared.bluetooth

import com.garvozo.perspective.shared.SharedRegistry
import com.garvozo.perspective.shared.bluetooth.adelement.ADElement
import com.garvozo.perspective.shared.bluetooth.adelement.IBeacon
import kotlinx.serialization.Serializable

@Serializable
data class IBeaconFilter(
    override val exclusive: Boolean = false,
    val uuid: String = ""
) : ADElementTypeFilter {
    /**
     * A blank or whitespace-only uuid leaves this filter disabled.
     */
    override val enabled: Boolean by lazy { uuid.isNotBlank() }

    init {
        SharedRegistry.register { this }
    }

    override fun matches(adElement: ADElement): Boolean {
        // Non-iBeacon elements are rejected before matchAny() is consulted.
        if (adElement !is IBeacon) return false
        return matchAny() || adElement.uuid.equals(uuid, ignoreCase = true)
    }
}
