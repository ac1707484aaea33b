/*
 * Renders chosen bytes of an array as uppercase hex, two digits per byte, in the order the index
 * progression visits them, with each index shifted by offset.
 */
package com.garvozo.perspective.shared

internal class HexFormatter(
    private val bytes: ByteArray,
    private val offset: Int = 0
) {

    fun toHexString(range: IntProgression): String {
        return range.map { bytes[it + offset]
            .toUByte()
            .toInt()
            .let { byte ->
                val high = byte and 0xf0 shr 4
                val low = byte and 0x0f
                HEX_DIGITS[high] + HEX_DIGITS[low]
            }
        }.joinToString(separator = "")
    }

    fun toDashedHexString(range: IntProgression): String {
        return range.map { bytes[it + offset]
            .toUByte()
            .toInt()
            .let { byte ->
                val high = byte and 0xf0 shr 4
                val low = byte and 0x0f
                HEX_DIGITS[high] + HEX_DIGITS[low]
            }
        }.withIndex().joinToString(separator = "") { (index, s) ->
            s + if (index in DASH_POSITIONS) "-" else ""
        }
    }

    companion object {
        private val HEX_DIGITS = Array(0x10) {
            it.toString(radix = 0x10).uppercase()
        }

        // dashes after the 4th, 6th, 8th and 10th byte give the 8-4-4-4-12 UUID layout
        private val DASH_POSITIONS = setOf(3, 5, 7, 9)

    }
}
