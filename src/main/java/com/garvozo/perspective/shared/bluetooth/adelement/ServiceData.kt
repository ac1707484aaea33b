/*
 * Represents a service data AD element as a UUID string plus a payload, which is kept raw and as
 * Base 64. The parsing factory derives both from an AD element, while the second factory builds
 * one from values already known. encode writes the object through its generated serializer, which
 * carries only uuid and dataBase64Encoded.
 */
package com.garvozo.perspective.shared.bluetooth.adelement

import com.garvozo.perspective.shared.CodecProvider
import com.garvozo.perspective.shared.UuidFormatter
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder

@Serializable
class ServiceData(
    @Transient
    private val element: BasicADElement = BasicADElement(),
    @Transient
    val rawData: ByteArray = ByteArray(0),
    val uuid: String = "",
    val dataBase64Encoded: String = ""
) : ADElement {

    override val bytes: ByteArray
        get() = element.bytes

    override val type: Int
        get() = element.type

    override fun encode(descriptor: SerialDescriptor, i: Int, encoder: CompositeEncoder) {
        encoder.encodeSerializableElement(descriptor, i, ServiceData.serializer(), this)
    }

    override fun jsonName(): String = "serviceData"

    companion object {
        @Throws(ADFormatException::class)
        fun create(element: BasicADElement): ServiceData {
            // The AD type fixes how many leading bytes form the UUID, and any other type is
            // rejected with ADFormatException.
            val uuidByteLength: Int = when (element.type) {
                0x16 -> 2 // 16 Bit UUID
                0x20 -> 4 // 32 Bit UUID
                0x21 -> 16 // 128 Bit UUID
                else -> throw ADFormatException()
            }

            val uuidFormatter = UuidFormatter(element.bytes)
            val uuid = when (uuidByteLength) {
                2 -> uuidFormatter.formatUuid16(true)
                4 -> uuidFormatter.formatUuid32(true)
                16 -> uuidFormatter.formatUuid128(true)
                else -> throw ADFormatException()
            }
            // The payload is whatever follows the UUID: a 0x16 element with five bytes yields a
            // two-byte UUID and three payload bytes.
            val rawData = element.bytes.sliceArray(uuidByteLength until element.bytes.size)

            @Suppress("experimental_api_usage")
            val base64Encoded = CodecProvider.instance.getEncoder().encode(rawData)
            return ServiceData(element, rawData, uuid, base64Encoded)
        }

        /**
         * Leaves the wrapped element as a default BasicADElement and turns any encoder exception
         * into null.
         */
        fun create(uuid: String, rawData: ByteArray): ServiceData? {
            return try {
                @Suppress("experimental_api_usage")
                val dataBase64EncodedString = CodecProvider.instance.getEncoder().encode(rawData)
                ServiceData(BasicADElement(), rawData, uuid, dataBase64EncodedString)
            } catch (e: Exception) {
                null
            }
        }
    }
}
