/*
 * Recognizes an AltBeacon inside manufacturer-specific advertising data and turns it into a
 * serializable record. The companion's create checks the length and the beacon code, then builds
 * the record from fixed byte offsets, and encode writes it into an enclosing composite with its
 * generated serializer.
 */
package com.garvozo.perspective.shared.bluetooth.adelement

import com.garvozo.perspective.shared.HexFormatter
import com.garvozo.perspective.shared.SharedRegistry
import com.garvozo.perspective.shared.UuidFormatter
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder

@Serializable
class AltBeacon(
    val manufacturerId: Int = 0,
    val uuid: String = "",
    val instance: String = "",
    val txPower: Int = 0,
    val manufacturerReserved: String = ""
) : ADElement {

    /**
     * Transient, so neither type nor bytes appears in serialized output, and type is fixed to the
     * manufacturer-data type.
     */
    @Transient
    override val type: Int = ManufacturerData.Type

    @Transient
    override val bytes: ByteArray = byteArrayOf()

    init {
        SharedRegistry.register { this }
    }

    override fun encode(descriptor: SerialDescriptor, index: Int, encoder: CompositeEncoder) {
        encoder.encodeSerializableElement(descriptor,index, Companion.serializer(), this)
    }

    override fun jsonName(): String = "AltBeacon"

    companion object {
        fun create(data: ManufacturerData): AltBeacon? {
            // Requiring 24 bytes makes every fixed offset read below, up to index 23, safe.
            if (data.rawData.size < 24) {
                return null
            }
            // Big-endian beacon code from the first two bytes
            val company: Int = (data.rawData[0].toInt() and 0xff) shl 8 or (data.rawData[1].toInt() and 0xff)
            // Example: bytes 0xBE, 0xAC give (0xBE shl 8) or 0xAC = 0xBEAC. Any other code returns
            // null, and manufacturerId is taken from companyId rather than from this code.
            if (company == 0xBEAC) {
                val hf = HexFormatter(data.rawData, 23)
                return AltBeacon(
                    data.companyId,
                    UuidFormatter(data.rawData, 2).formatUuid128(false),
                    UuidFormatter(data.rawData, 18).formatUuid32(false),
                    data.rawData[22].toInt(),
                    hf.toHexString(0..0),
                )
            }
            return null
        }
    }
}
