/*
 * Keeps an AD element of a type no other class handles, exposing its type and its whole byte
 * content as encoded by the shared codec provider's encoder.
 */
package com.garvozo.perspective.shared.bluetooth.adelement

import com.garvozo.perspective.shared.CodecProvider
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder

@Serializable
class UnknownADElement(@Transient private val element: BasicADElement = BasicADElement()) : ADElement {
    override val type: Int by lazy { element.type }

    /**
     * Computed on first access and then cached. It covers all bytes, since no header is split off.
     */
    val data: String by lazy { CodecProvider.instance.getEncoder().encode(element.bytes) }

    override val bytes: ByteArray
        get() = element.bytes

    override fun encode(descriptor: SerialDescriptor, i: Int, encoder: CompositeEncoder) {
        encoder.encodeSerializableElement(descriptor, i, serializer(), this)
    }

    override fun jsonName(): String = "UnknownADElement"
}
