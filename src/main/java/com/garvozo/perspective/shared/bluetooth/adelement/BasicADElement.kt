/*
 * Plain advertising element that holds only a type code and raw bytes, for data with no parsed
 * form. It refuses serialization, and EMPTY is a shared instance with type zero and no bytes.
 */
package com.garvozo.perspective.shared.bluetooth.adelement

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder

/**
 * used for types that don't have serializers or deserializers / other extra functionality
 */
open class BasicADElement (override val type: Int = 0, override val bytes: ByteArray = byteArrayOf()) : ADElement {
    /**
     * Throws IllegalStateException, so these elements must be kept out of any serialized output.
     */
    override fun encode(descriptor: SerialDescriptor, index: Int, encoder: CompositeEncoder) {

        throw IllegalStateException("Not meant for serialization.")
    }

    override fun jsonName(): String {
        throw IllegalStateException("Not meant for serialization.")
    }

    companion object{
        val EMPTY: BasicADElement = BasicADElement(0, byteArrayOf())
    }
}
