package com.garvozo.perspective.shared

import android.util.Base64

/**
 * Converts base64-encoded string into bytes.
 *
 * @see Base64.decode
 */
internal object Base64Decoder : StringDecoder {
    override fun decode(src: String): ByteArray {
        // Input must use the URL-safe alphabet; invalid Base64 throws IllegalArgumentException.
        return Base64.decode(src, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }
}
