package com.garvozo.perspective

import android.net.Uri

/**
 * authState holds the last path segment, which is matched against the subscriber's state.
 */
sealed class AuthResponse(
    val authState: String
    ) {
    class Start(authState: String) : AuthResponse(authState)
    class Redirect(authState: String, val uri: Uri) : AuthResponse(authState)
    class Callback(authState: String, val uri: Uri, val data: ByteArray) : AuthResponse(authState)
}
