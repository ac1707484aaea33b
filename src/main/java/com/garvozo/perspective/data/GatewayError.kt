/*
 * An error tied to a gateway path, with a shared fallback instance whose getter returns the same
 * object every time.
 */
package com.garvozo.perspective.data

import com.garvozo.perspective.shared.model.GatewayPath

data class GatewayError(val gatewayPath: GatewayPath, val throwable: Throwable) : Throwable(throwable) {

    companion object {
        private val DEFAULT_ERROR = GatewayError(GatewayPath("", "", 0), IllegalStateException())

        val default: GatewayError
            get() {
                return DEFAULT_ERROR
            }
    }
}
