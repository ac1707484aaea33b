package com.garvozo.perspective.shared.model

/**
 * @return null if this string is blank, else this string
 */
fun String.nullBlank(): String? {
    // Whitespace-only strings count as blank, so " " also returns null.
    return if (this.isNotBlank()) this else null
}
