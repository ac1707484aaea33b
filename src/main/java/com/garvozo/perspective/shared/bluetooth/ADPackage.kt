/*
 * Wraps one scan result (its AD elements, a key, the RSSI and a timestamp) and renders it as JSON.
 * Construction adds the specific elements the factory derives and registers the package with
 * SharedRegistry. toJson hands the package to a fresh inner serializer, whose descriptor puts rssi
 * and timestamp in the first two slots and gives each AD element its own uniquely named slot after
 * them.
 */
package com.garvozo.perspective.shared.bluetooth

import com.garvozo.perspective.shared.SharedRegistry
import com.garvozo.perspective.shared.bluetooth.adelement.ADElement
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.Json

class ADPackage(baseAdElements: List<ADElement>, val key: String, val rssi: Int, val timestamp: Long) {

    val isEmpty: Boolean = baseAdElements.isEmpty()
    private val json = Json { encodeDefaults = true }

    val adElements: List<ADElement>

    init {
        // Originals come first, then each non-null factory result, so three base elements where
        // one maps to a specific type give four entries; isEmpty reflects only the base list.
        adElements = baseAdElements.plus(baseAdElements.mapNotNull { ADElementFactory.createSpecificElement(it) })

        SharedRegistry.register {
            this
        }

        adElements.forEach {
            SharedRegistry.register { }
        }
    }

    inner class ADPackageSerializer : KSerializer<ADPackage> {

        /**
         * Shared by every name chosen while this serializer's descriptor is built, so slot names
         * stay unique within one instance.
         */
        private val elementNames: MutableSet<String> = mutableSetOf()

        override val descriptor: SerialDescriptor = buildClassSerialDescriptor("adElements") {
            element("rssi", PrimitiveSerialDescriptor("rssi", PrimitiveKind.INT))
            element("timestamp", PrimitiveSerialDescriptor("timestamp", PrimitiveKind.LONG))
            adElements.forEachIndexed { _, adElement ->
                val name = getElementName(adElement.jsonName())
                element(name, buildClassSerialDescriptor(name))
            }
        }

        /**
         * Appends _1, _2 and so on until the set accepts the name, so two elements named "flags"
         * become "flags" and "flags_1".
         */
        private fun getElementName(name: String, index: Int = 0): String {
            val elementName = if (index == 0) name else "${name}_$index"

            return if (elementNames.add(elementName)) elementName else getElementName(name, index + 1)
        }

        override fun deserialize(decoder: Decoder): ADPackage {
            throw IllegalStateException("Deserialize not supported for ADPackage.")
        }

        override fun serialize(encoder: Encoder, value: ADPackage) {
            // The first two descriptor slots hold rssi and timestamp
            val elementCount = 2

            val composite = encoder.beginStructure(descriptor)

            composite.encodeIntElement(descriptor, 0, rssi)
            composite.encodeLongElement(descriptor, 1, timestamp)

            // Element i goes to descriptor slot 2 + i, in the same order the descriptor named
            // them.
            value.adElements.forEachIndexed { index, adElement ->
                adElement.encode(descriptor, elementCount + index, composite)
            }

            composite.endStructure(descriptor)
        }
    }

    fun toJson(): String {
        return json.encodeToString(ADPackageSerializer(), this)
    }
}
