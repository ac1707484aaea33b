/*
 * Holds an iBeacon advertisement, either parsed from manufacturer data or built from given values.
 * Parsing reads a UUID from offset 2, big-endian major and minor at bytes 18–21, and a signed tx
 * power at byte 22. Every construction registers the instance.
 */
package com.garvozo.perspective.shared.bluetooth.adelement

import com.garvozo.perspective.shared.UuidFormatter
import com.garvozo.perspective.shared.registerInstance
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder

/**
 * iBeacon
 */
@Serializable
class IBeacon(
	val uuid: String = "",
	val major: Int = 0,
	val minor: Int = 0,
	val txPower: Int = 0,
) : ADElement {
	@Transient
	override val bytes = byteArrayOf()

	/**
	 * Reports the manufacturer-data AD type, since iBeacon travels inside that element.
	 */
	@Transient
	override val type = ManufacturerData.Type

	override fun encode(descriptor: SerialDescriptor, index: Int, encoder: CompositeEncoder) {
		encoder.encodeSerializableElement(descriptor, index, serializer(), this)
	}

	override fun jsonName() = "iBeacon"

	companion object {
		private const val MIN_RAW_DATA_LENGTH = 23

		fun create(data: ManufacturerData): IBeacon = IBeacon(
			UuidFormatter(
				data.rawData.also {
					// Throws IllegalArgumentException before any fixed-offset read can go out of
					// range.
					require(it.size >= MIN_RAW_DATA_LENGTH) {
						"iBeacon manufacturer data must be at least $MIN_RAW_DATA_LENGTH bytes, was ${it.size}"
					}
				},
				2
			).formatUuid128(false),
			((data.rawData[18].toInt() and 0xFF shl 8) or (data.rawData[19].toInt() and 0xFF)),
			((data.rawData[20].toInt() and 0xFF shl 8) or (data.rawData[21].toInt() and 0xFF)),
			data.rawData[22].toInt()
		)

		fun create(uuid: String, major: Int, minor: Int, txPower: Int): IBeacon = IBeacon(uuid, major, minor, txPower)
	}

	/**
	 * Runs for every instance, including deserialized and directly constructed ones.
	 */
	init {
		// Hands a supplier of this instance to the shared package
		registerInstance { this }
	}
}
