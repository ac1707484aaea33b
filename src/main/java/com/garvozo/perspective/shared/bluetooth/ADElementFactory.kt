package com.garvozo.perspective.shared.bluetooth

import com.garvozo.perspective.shared.bluetooth.adelement.ADElement
import com.garvozo.perspective.shared.bluetooth.adelement.AltBeacon
import com.garvozo.perspective.shared.bluetooth.adelement.BasicADElement
import com.garvozo.perspective.shared.bluetooth.adelement.Eddystone
import com.garvozo.perspective.shared.bluetooth.adelement.Flags
import com.garvozo.perspective.shared.bluetooth.adelement.IBeacon
import com.garvozo.perspective.shared.bluetooth.adelement.LocalName
import com.garvozo.perspective.shared.bluetooth.adelement.ManufacturerData
import com.garvozo.perspective.shared.bluetooth.adelement.ServiceData
import com.garvozo.perspective.shared.bluetooth.adelement.TxPowerLevel
import com.garvozo.perspective.shared.bluetooth.adelement.UUIDList
import com.garvozo.perspective.shared.bluetooth.adelement.UnknownADElement

class ADElementFactory {
    companion object {
        private fun createManufacturerSpecific(data: ManufacturerData): ADElement? {
            // Company id 0x004C is parsed as IBeacon; every other company id is tried as
            // AltBeacon, whose failure is turned into null by createSpecificElement.
            return when (data.companyId) {
                0x004C -> IBeacon.create(data)

                else -> {
                    AltBeacon.create(data)
                }
            }
        }

        private fun createServiceSpecific(data: ServiceData): ADElement? {
            // The UUID is upper-cased so lower-case and upper-case hex strings select the same
            // parser.
            return when (data.uuid.uppercase()) {
                // 16-bit
                "FEAA" -> Eddystone.create(data)

                else -> null
            }
        }

        /**
         * Any exception from a type-specific parser falls back to UnknownADElement over the same
         * bytes, so one malformed element never stops parsing of the rest.
         */
        fun create(type: Int, bytes: ByteArray): ADElement {
            val basic = BasicADElement(type, bytes)

            return try {
                when (type) {
                    0x01 -> Flags(basic)

                    0x02, 0x03 -> UUIDList.create16Bit(basic)
                    0x04, 0x05 -> UUIDList.create32Bit(basic)
                    0x06, 0x07 -> UUIDList.create128Bit(basic)

                    0x08, 0x09 -> LocalName(basic)

                    0x0A -> TxPowerLevel(basic)

                    // Types 0x14, 0x15 and 0x1F reuse the UUID list parsers by width: 16-bit,
                    // 128-bit and 32-bit respectively.
                    0x14 -> UUIDList.create16Bit(basic)
                    0x15 -> UUIDList.create128Bit(basic)

                    // Types 0x16, 0x20 and 0x21 all go through ServiceData.create.
                    0x16 -> ServiceData.create(basic)
                    0x1F -> UUIDList.create32Bit(basic)

                    0x20 -> ServiceData.create(basic)
                    0x21 -> ServiceData.create(basic)

                    ManufacturerData.Type -> ManufacturerData(basic)

                    else -> return UnknownADElement(basic)
                }
            } catch (e: Exception) {
                UnknownADElement(basic)
            }
        }

        /**
         * Attempts to create an appropriate more specific type for the given [ADElement].
         * Not every AD Element will have a more specific implementation, and the exact implementation
         * is based on the instance of [ADElement], ignoring whatever type/data might be set
         *
         *
         * @param element The AD Element to create a more specific [ADElement] for.
         * @return another ADElement instance, with a more specific implementation, or null if none exists
         */
        fun createSpecificElement(element: ADElement): ADElement? {
            // A parser failure is reported the same way as having no specific type: null.
            return try {
                when (element) {
                    is ManufacturerData -> createManufacturerSpecific(element)
                    is ServiceData -> createServiceSpecific(element)
                    else -> null
                }
            } catch (e: Exception) {
                null
            }
        }
    }
}
