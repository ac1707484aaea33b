/*
 * Filters AD elements down to AltBeacon entries matched by UUID regardless of case, and registers
 * each instance with SharedRegistry.
 */
package com.garvozo.perspective.shared.bluetooth

import com.garvozo.perspective.shared.SharedRegistry
import com.garvozo.perspective.shared.bluetooth.adelement.ADElement
import com.garvozo.perspective.shared.bluetooth.adelement.AltBeacon
import kotlinx.serialization.Serializable

@Serializable
data class AltBeaconFilter(override val exclusive: Boolean = false, val uuid: String = "") : ADElementTypeFilter {

    /**
     * Evaluated once, on first access; a blank uuid leaves the filter disabled.
     */
    override val enabled: Boolean by lazy { uuid.isNotBlank() }

    override fun matches(adElement: ADElement): Boolean {
        if (adElement !is AltBeacon) {
            return false
        }

        // A filter uuid of "ABCD" matches an element UUID of "abcd".
        return matchAny() || adElement.uuid.equals(uuid, ignoreCase = true)
    }

    init {
        SharedRegistry.register { this }
    }
}
