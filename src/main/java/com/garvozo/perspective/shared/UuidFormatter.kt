/*
 * Formats the first 2, 4 or 16 bytes after offset as a UUID hex string. A true dashed flag reads
 * bytes from the highest index down and false reads upward, and 128-bit output carries dashes
 * either way.
 */
package com.garvozo.perspective.shared

import com.garvozo.perspective.shared.bluetooth.adelement.ADFormatException

internal class UuidFormatter(
    bytes: ByteArray,
    offset: Int = 0
) {
    private val formatter = HexFormatter(bytes, offset)

    fun formatUuid(bits: Int, dashed: Boolean): String {
        // Any width other than 16, 32 or 128 throws ADFormatException.
        return when (bits) {
            16 -> formatUuid16(dashed)
            32 -> formatUuid32(dashed)
            128 -> formatUuid128(dashed)
            else -> throw ADFormatException()
        }
    }

    fun formatUuid128(dashed: Boolean): String {
        return if (dashed) {
            formatter.toDashedHexString(15 downTo 0)
        } else {
            formatter.toDashedHexString(0 .. 15)
        }
    }

    fun formatUuid16(dashed: Boolean): String {
        return if (dashed) {
            // Bytes 0D 18 give "180D" here and "0D18" below.
            formatter.toHexString(1 downTo 0)
        } else {
            formatter.toHexString(0 .. 1)
        }
    }

    fun formatUuid32(dashed: Boolean): String {
        return if (dashed) {
            formatter.toHexString(3 downTo 0)
        } else {
            formatter.toHexString(0 .. 3)
        }
    }
}
