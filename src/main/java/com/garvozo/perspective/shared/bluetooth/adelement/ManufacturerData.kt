/*
 * Parses a manufacturer-specific AD element into a little-endian company id and a payload, keeping
 * the payload both raw and as a Base 64 string. The init block reads everything from the wrapped
 * element's bytes once, at construction. When encode embeds the object, only companyId and
 * dataBase64Encoded are serialized, not element or rawData.
 */
package com.garvozo.perspective.shared.bluetooth.adelement

import com.garvozo.perspective.shared.CodecProvider
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder

@Serializable
class ManufacturerData(@Transient val element: BasicADElement = BasicADElement()) : ADElement {
    var companyId: Int
        private set

    /**
     * The manufacturer-specific data, encoded in Base 64.
     */
    var dataBase64Encoded: String
        private set

    @Transient
    var rawData: ByteArray = ByteArray(0)

    init {
        // The first two bytes hold the company id (little endian), the rest is the payload
        rawData = bytes.sliceArray(2 until bytes.size)
        // Example: bytes 4C 00 02 give companyId 0x004C = 76 and rawData [02]. Fewer than two
        // bytes make bytes[1] throw.
        companyId = (bytes[1].toInt() and 0xFF) shl 8 or (bytes[0].toInt() and 0xFF)

        @Suppress("experimental_api_usage")
        dataBase64Encoded = CodecProvider.instance.getEncoder()
            .encode(rawData)
    }

    override val bytes: ByteArray
        get() = element.bytes

    override val type: Int
        get() = element.type

    override fun encode(descriptor: SerialDescriptor, i: Int, encoder: CompositeEncoder) {
        encoder.encodeSerializableElement(descriptor, i, ManufacturerData.serializer(), this)
    }

    override fun jsonName(): String = "manufacturerData"

    companion object {
        /**
         * AD type of manufacturer-specific data.
         */
        const val Type = 0xFF

        /**
         * Any exception from the constructor, such as one from input under two bytes, yields null
         * instead.
         */
        fun create(bytes: ByteArray): ManufacturerData? {
            return try {
                ManufacturerData(BasicADElement(type = Type, bytes = bytes))
            } catch (e: Exception) {
                null
            }
        }
    }
}
