package com.garvozo.perspective.shared.bluetooth.adelement

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder

/**
 * Flags
 *
 * Bit 0 – LE Limited Discoverable Mode
 * Bit 1 – LE General Discoverable Mode
 * Bit 2 – 'BR/EDR Not Supported'
 * Bit 3 – 'Simultaneous LE and BR/EDR to Same Device Capable (Controller)'
 * Bit 4 – 'Simultaneous LE and BR/EDR to Same Device Capable (Host)'
 */
@Serializable
class Flags(@Transient private val element: BasicADElement = BasicADElement.EMPTY) : ADElement by element {

	var limitedDiscoverability: Boolean
		private set
	var generalDiscoverability: Boolean
		private set
	var legacyNotSupported: Boolean
		private set
	var controllerSimultaneitySupported: Boolean
		private set
	var hostSimultaneitySupported: Boolean
		private set

	/**
	 * Declared above init so it is set before the flags are read from it. Masking with 0xFF turns
	 * a byte like 0x80 into 128, not a negative value. The booleans are computed once, so later
	 * writes here leave them unchanged.
	 */
	@Transient
	var flagBits: Int = (bytes.firstOrNull()?.toInt() ?: 0) and 0xFF

	// The flag values always come from the first byte of the element
	init {
		// Infix and binds tighter than >, so each test is (flagBits and bit) > 0. For example,
		// byte 0x06 sets general discoverability and BR/EDR not supported.
		limitedDiscoverability = flagBits and LIMITED_DISCOVERABILITY_BIT > 0
		generalDiscoverability = flagBits and GENERAL_DISCOVERABILITY_BIT > 0
		legacyNotSupported = flagBits and LEGACY_NOT_SUPPORTED_BIT > 0
		controllerSimultaneitySupported = flagBits and CONTROLLER_SIMULTANEITY_SUPPORTED_BIT > 0
		hostSimultaneitySupported = flagBits and HOST_SIMULTANEITY_SUPPORTED_BIT > 0
	}

	override fun encode(descriptor: SerialDescriptor, index: Int, encoder: CompositeEncoder) {
		encoder.encodeSerializableElement(descriptor, index, serializer(), this)
	}

	override fun jsonName() = "flags"

	companion object {
		private const val LIMITED_DISCOVERABILITY_BIT = 0x01
		private const val GENERAL_DISCOVERABILITY_BIT = 0x02
		private const val LEGACY_NOT_SUPPORTED_BIT = 0x04
		private const val CONTROLLER_SIMULTANEITY_SUPPORTED_BIT = 0x08
		private const val HOST_SIMULTANEITY_SUPPORTED_BIT = 0x10
	}
}
