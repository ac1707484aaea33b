@file:JvmName("ClientActionKt")

package com.garvozo.perspective.ui.perspective.action

import timber.log.Timber

// Runs the block and logs any exception; the result is always null
inline fun <T> throwDebug(block: () -> T): T? = try {
    block()
    null
} catch (e: Exception) {
    Timber.e(e).let { null }
}

/**
 * The block's return value is ignored, so the result is null whether or not the block fails.
 */
inline fun <T> throwDebugNull(block: () -> Unit): T? = try {
    block()
    null
} catch (e: Exception) {
    Timber.e(e).let { null }
}
