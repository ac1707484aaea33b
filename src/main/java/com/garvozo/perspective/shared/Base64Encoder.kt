package com.garvozo.perspective.shared

import android.util.Base64

/**
 * Encodes [src] as a string using the URL-safe Base64 alphabet, without padding or line wrapping.
 */
internal object Base64Encoder : BytesEncoder {
    override fun encode(src: ByteArray): String {
        // These flags match Base64Decoder, so its output decodes back to the same bytes.
        return Base64.encodeToString(src, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }
}
