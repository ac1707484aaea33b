/*
 * Holds service UUID strings, either parsed from an AD element of 16, 32 or 128 bit UUIDs or given
 * directly, and serializes them as a list of strings. The bit width chosen by the factory drives
 * the byte stride, the UUID count and the name that jsonName returns.
 */
package com.garvozo.perspective.shared.bluetooth.adelement

import com.garvozo.perspective.shared.UuidFormatter
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder

class UUIDList
@Throws(ADFormatException::class)
private constructor(
    uuidBits: Int = 0,
    element: ADElement = BasicADElement.EMPTY,
    uuidList: List<String>? = null
) : ADElement by element {
    private val uuidBytes: Int = uuidBits / 8

    // Integer division drops a trailing partial UUID: six bytes at 16 bits give three UUIDs, at
    // offsets 0, 2 and 4.
    private val uuidCount: Int
        get() = bytes.size / uuidBytes

    // uuidCount is read only when no list is given, and then uuidBytes is nonzero. A given list
    // leaves uuidBits at 0, so jsonName yields serviceUUIDs0bit.
    private val uuidList: List<String> = uuidList
        ?: (0 until uuidCount).map {
            UuidFormatter(bytes, it * uuidBytes).formatUuid(uuidBits, true)
        }

    @Throws(ADFormatException::class)
    constructor(uuidList: List<String>) : this(0, BasicADElement.EMPTY, uuidList)

    override fun encode(descriptor: SerialDescriptor, i: Int, encoder: CompositeEncoder) {
        encoder.encodeSerializableElement(descriptor, i, ListSerializer(String.serializer()), uuidList)
    }

    override fun jsonName(): String = "serviceUUIDs${uuidBytes * 8}bit"

    companion object {
        @Throws(ADFormatException::class)
        fun create(uuids: List<String>): UUIDList = UUIDList(0, BasicADElement.EMPTY, uuids)

        @Throws(ADFormatException::class)
        fun create16Bit(element: BasicADElement): UUIDList =
            UUIDList(16, element)

        @Throws(ADFormatException::class)
        fun create32Bit(element: BasicADElement): UUIDList =
            UUIDList(32, element)

        @Throws(ADFormatException::class)
        fun create128Bit(element: BasicADElement): UUIDList =
            UUIDList(128, element)
    }
}
