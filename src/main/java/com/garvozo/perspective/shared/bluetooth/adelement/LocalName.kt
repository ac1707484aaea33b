package com.garvozo.perspective.shared.bluetooth.adelement

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder

/**
 * Local Name
 *
 * Advertised name of the peripheral, either shortened or complete.
 */
class LocalName(private val element: BasicADElement = BasicADElement()) : ADElement by element {

	// AD type 0x08 is the shortened name, anything else counts as complete
	val nameType: String = (if (element.type == 0x08) Type.Shortened else Type.Complete).name

	/**
	 * Decoded as UTF-8. This string, not the raw bytes, is what encode writes.
	 */
	val name: String = bytes.decodeToString()

	/**
	 * Type 0x09 makes nameType Complete.
	 */
	constructor(name: String) : this(BasicADElement(0x09, name.encodeToByteArray()))

	override fun encode(descriptor: SerialDescriptor, index: Int, encoder: CompositeEncoder) {
		// Only the name is written; nameType is not.
		encoder.encodeStringElement(descriptor, index, name)
	}

	override fun jsonName() = "localName"

	enum class Type {
		Shortened,
		Complete
	}
}
