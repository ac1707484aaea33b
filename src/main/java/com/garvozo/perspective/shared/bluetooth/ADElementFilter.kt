package com.garvozo.perspective.shared.bluetooth

import com.garvozo.perspective.shared.SharedRegistry
import com.garvozo.perspective.shared.bluetooth.adelement.ADElement
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.Json

@Serializable
data class ADElementFilter(
    val enabled: Boolean = false,
    val minimumRSSI: Int = 0,

    /**
     * Enabling at least one of the types below will result in the rejection of any scanned package
     * that has no AD Element allowed by one of the enabled types.
     *
     * If any type is marked exclusive, only the exclusive types are used.
     *
     * If no types are enabled or exclusive, any type/format or aspect is allowed
     */
    val altBeacon: AltBeaconFilter = AltBeaconFilter(),
    val eddystone: EddystoneUIDFilter = EddystoneUIDFilter(),
    val iBeacon: IBeaconFilter = IBeaconFilter()
) {
    fun matches(adPackage: ADPackage): Boolean {
        if (!enabled) return true
        // A minimumRSSI of 0 turns the RSSI check off; -70, for example, rejects a package at -80.
        if (minimumRSSI != 0 && adPackage.rssi < minimumRSSI) return false

        // With no enabled or exclusive type filters, any package that passes the RSSI check is
        // accepted.
        if (enabledFilters.isEmpty()) return true

        return with(adPackage.adElements) {
            any { element -> enabledFilters.any { it.matches(element) } }
        }
    }

    /**
     * Not serialized; rebuilt from the three filter properties. Exclusive filters take precedence,
     * and enabled ones are used only when none is exclusive.
     */
    @Transient
    private val enabledFilters: List<ADElementTypeFilter> get() =
        arrayOf(
            altBeacon,
            eddystone,
            iBeacon
        ).asIterable().run {
            filter { it.exclusive }.ifEmpty { filter { it.enabled } }
        }

    init {
        SharedRegistry.register { this }
    }

    companion object {
        /**
         * Unparseable JSON gives the default filter, which is disabled and so accepts every
         * package.
         */
        fun fromJson(json: String): ADElementFilter {
            return try {
                Json.decodeFromString(serializer(), json)
            } catch (e: Exception) {
                return ADElementFilter()
            }
        }
    }
}
