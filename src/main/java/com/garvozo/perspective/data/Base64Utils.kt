/*
 * Converts between byte arrays and URL-safe Base64 text without line breaks; decoding mirrors
 * encoding, and encoding can optionally leave out padding.
 */
package com.garvozo.perspective.data

import android.util.Base64

fun String.decodeBase64Url(): ByteArray {
    val bytes: ByteArray = this.toByteArray()
    val flags: Int = (Base64.URL_SAFE or Base64.NO_WRAP)
    return Base64.decode(bytes, flags)
}

fun ByteArray.encodeBase64Url(padding: Boolean = true): String {
    val padFlag = if (padding) 0 else Base64.NO_PADDING
    val flags: Int = padFlag or Base64.URL_SAFE or Base64.NO_WRAP
    return String(Base64.encode(this, flags))
}
