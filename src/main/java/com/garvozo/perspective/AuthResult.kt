package com.garvozo.perspective

/**
 * Progress carries the listening port; Unavailable means no port in range could be bound.
 */
sealed class AuthResult {
    class Success(val response: AuthResponse) : AuthResult()
    class Progress(val port: Int) : AuthResult()
    object Unavailable : AuthResult()
}
