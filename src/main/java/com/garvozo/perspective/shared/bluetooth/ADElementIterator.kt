/*
 * Walks a raw advertising payload as length-prefixed records, passing each record's type byte and
 * remaining bytes to ADElementFactory; the length byte under the cursor drives both hasNext and
 * next.
 */
package com.garvozo.perspective.shared.bluetooth

import com.garvozo.perspective.shared.bluetooth.adelement.ADElement

class ADElementIterator(private val data: ByteArray) : Iterator<ADElement> {
    private var position: Int = 0

    private val length: Int
        get() {
            return if (position < data.size) {
                data[position].toUByte().toInt()
            } else {
                -1
            }
        }

    override fun hasNext(): Boolean {
        // A zero length, a length of one (type byte only) or the end of data (-1) stops iteration.
        return length > 1
    }

    override fun next(): ADElement {
        val element = ADElementFactory.create(
            data.getOrElse(position + 1) { 0 }.toUByte().toInt(),
            // A length that claims more bytes than remain takes the bytes that are there.
            data.sliceArray(((position + 2)..minOf(position + length, data.lastIndex)))
        )
        // A length of 3 at position 0 covers bytes 0 to 3, so the next length byte is at 4.
        position += length + 1

        return element
    }
}
