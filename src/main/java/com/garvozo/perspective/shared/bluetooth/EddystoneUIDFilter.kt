/*
 * Keeps only Eddystone UID frames whose namespace ID equals the configured namespaceID, ignoring
 * case. Each instance registers itself with SharedRegistry when it is constructed.
 */
package com.garvozo.perspective.shared.bluetooth

import com.garvozo.perspective.shared.SharedRegistry
import com.garvozo.perspective.shared.bluetooth.adelement.ADElement
import com.garvozo.perspective.shared.bluetooth.adelement.Eddystone
import kotlinx.serialization.Serializable

@Serializable
data class EddystoneUIDFilter(
    override val exclusive: Boolean = false,
    val namespaceID: String = ""
) : ADElementTypeFilter {
    /**
     * A blank or whitespace-only namespaceID leaves the filter disabled.
     */
    override val enabled: Boolean by lazy { namespaceID.isNotBlank() }

    init {
        SharedRegistry.register { this }
    }

    override fun matches(adElement: ADElement): Boolean {
        // Other element types fail here, before matchAny() is checked.
        if (adElement !is Eddystone.UID) return false
        return matchAny() || adElement.namespaceID.equals(namespaceID, ignoreCase = true)
    }
}
