/*
 * Parses Eddystone service data into UID or URL frames that serialize as named records. The outer
 * create reads the first byte as an unsigned frame code and checks the minimum length for that
 * frame. Only then does it call the matching subclass create, which reads fixed offsets without
 * further checks. Both subclasses keep type and bytes transient and encode themselves with their
 * generated serializers.
 */
package com.garvozo.perspective.shared.bluetooth.adelement

import com.garvozo.perspective.shared.HexFormatter
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder

sealed class Eddystone : ADElement {

    @Serializable
    class UID (
        @Transient override val type: Int = 0,
        @Transient override val bytes: ByteArray = byteArrayOf(),
        val txPower: Int = 0,
        val namespaceID: String = "",
        val instanceID: String = ""
    ) : Eddystone() {
        override fun encode(descriptor: SerialDescriptor, index: Int, encoder: CompositeEncoder) {
            encoder.encodeSerializableElement(descriptor, index, Companion.serializer(), this)
        }

        override fun jsonName(): String = "eddystoneUID"

        companion object {
            /**
             * Expects at least 18 bytes. Tx power is byte 1 read as a signed value, the namespace
             * spans indices 2 to 11 and the instance spans 12 to 17.
             */
            fun create(data: ServiceData): UID {
                val hexFormatter = HexFormatter(data.rawData)

                return UID(
                    txPower = data.rawData[1].toInt(),
                    namespaceID = hexFormatter.toHexString(2..11),
                    instanceID = hexFormatter.toHexString(12..17),
                )
            }
        }
    }

    @Serializable
    class URL (
        @Transient override val type: Int = 0,
        @Transient override val bytes: ByteArray = byteArrayOf(),
        val txPower: Int = 0,
        val url: String = ""
    ) : Eddystone() {
        override fun encode(descriptor: SerialDescriptor, index: Int, encoder: CompositeEncoder) {
            encoder.encodeSerializableElement(descriptor, index, Companion.serializer(), this)
        }

        override fun jsonName(): String = "eddystoneURL"

        companion object {
            fun create(data: ServiceData): URL {
                val prefix = when (data.rawData[2].toInt() and 0xff) {
                    0 -> "http://www."
                    1 -> "https://www."
                    2 -> "http://"
                    3 -> "https://"
                    else -> ""
                }

                return URL(
                    txPower = data.rawData[1].toInt(),
                    url = prefix + String(data.rawData.sliceArray(3 until data.rawData.size).map { it.toInt().toChar() }.toCharArray())
                )
            }
        }
    }

    companion object {
        /**
         * An empty array gives null through getOrNull and falls to else. Code 16 is the URL frame,
         * which needs at least bytes 0 to 2, while code 0 needs the full 18 bytes of a UID frame.
         */
        fun create(data: ServiceData): Eddystone? = when (data.rawData.getOrNull(0)?.let { it.toInt() and 0xff }){
            0 -> if (data.rawData.size >= 18) UID.create(data) else null
            16 -> if (data.rawData.size >= 3) URL.create(data) else null
            else -> null
        }
    }
}
