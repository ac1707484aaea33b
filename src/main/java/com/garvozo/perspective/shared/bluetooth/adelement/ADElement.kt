/*
 * An element made of raw bytes and an integer type, with a JSON field name and a hook that writes
 * it into a kotlinx.serialization composite encoder.
 */
package com.garvozo.perspective.shared.bluetooth.adelement

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder

interface ADElement {
    val bytes: ByteArray

    fun jsonName(): String

    val type: Int

    /**
     * Implementations write this element as the field at index within the descriptor.
     */
    fun encode(descriptor: SerialDescriptor, index: Int, encoder: CompositeEncoder)
}
