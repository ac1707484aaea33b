/*
 * Kotlin extensions on String and Uri for first-letter abbreviations, thread-name checks, URL
 * encoding and decoding as UTF-8, and turning blank text into null.
 */
package com.garvozo.perspective.util.extensions

import android.net.Uri
import java.net.URLDecoder
import java.net.URLEncoder

/**
 * Uppercased first letter of each space-separated part; limit caps the number of parts, e.g.
 * "hello big world".abbreviate(2) gives "HB".
 */
fun String.abbreviate(limit: Int): String {
    // A blank string comes back unchanged rather than as an empty result.
    if (isBlank()) return this
    // trimEnd stops a trailing space from adding an empty part. Empty parts from leading or
    // doubled spaces have no first letter, and mapNotNull drops them. A limit of 0 puts no cap on
    // the parts.
    return trimEnd()
        .split(' ', limit = limit)
        .asSequence()
        .mapNotNull { it.firstOrNull()?.uppercaseChar() }
        .joinToString(separator = "")
}

/**
 * Sanity check that the name of the current thread matches this string.
 */
fun String.assertIsThread() {
    val t = Thread.currentThread()
    // Kotlin assert runs only when JVM assertions are enabled; otherwise nothing is checked.
    assert(t.name == this) {
        "Expected to be on $this, was on ${t.name}"
    }
}

/**
 * URL-decodes this string as UTF-8.
 */
fun String.decodeUTF8(): String = URLDecoder.decode(this, "utf-8")

/**
 * URL-encodes this string as UTF-8.
 */
fun String.encodeUTF8(): String = URLEncoder.encode(this, "utf-8")

/**
 * The whole string form of the Uri is encoded, so its colons, slashes and question marks become
 * percent escapes too.
 */
fun Uri.encodeUTF8(): String = toString().encodeUTF8()


/**
 * Returns null for empty or whitespace-only strings, otherwise this string unchanged.
 */
fun String.nullBlank(): String? = ifBlank { null }
