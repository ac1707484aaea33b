/*
 * A filter over ADElement values with two flags. matches tests one element, while matchAny gives
 * an answer from the enabled and exclusive flags alone, without looking at any element.
 */
package com.garvozo.perspective.shared.bluetooth

import com.garvozo.perspective.shared.bluetooth.adelement.ADElement

interface ADElementTypeFilter {
    val enabled: Boolean

    val exclusive: Boolean

    /**
     * Returns true only when the filter is disabled and exclusive. An enabled filter, or a
     * disabled non-exclusive one, gives false.
     */
    fun matchAny(): Boolean {
        val result: Boolean
        if(!enabled && exclusive) {
            result = true
        } else {
            result = false
        }

        return result
    }

    fun matches(element: ADElement): Boolean
}
