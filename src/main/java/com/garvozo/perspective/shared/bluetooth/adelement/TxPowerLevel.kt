/*
 * Wraps an AD element whose first byte is a signed transmit power level and serializes only that
 * number, delegating the other ADElement members to the wrapped element.
 */
package com.garvozo.perspective.shared.bluetooth.adelement

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder

class TxPowerLevel(element: ADElement) : ADElement by element {
    /**
     * Byte.toInt sign-extends, so byte 0xF4 becomes -12.
     */
    private val txPowerLevel: Int = element.bytes[0].toInt()
    override fun encode(descriptor: SerialDescriptor, i: Int, encoder: CompositeEncoder) {
        encoder.encodeIntElement(descriptor, i, txPowerLevel)
    }

    override fun jsonName(): String = "txPowerLevel"

    companion object {
        fun create(txPowerLevel: Int): TxPowerLevel = TxPowerLevel(
            BasicADElement(
                type = 0,
                bytes = ByteArray(1) { txPowerLevel.toByte() }
            )
        )
    }
}
