@file:JvmName("ClientActionKt")

package com.garvozo.perspective.ui.perspective.action

import timber.log.Timber

// Runs the block and returns its result; any exception is logged and gives null
inline fun <T> throwDebug(block: () -> T): T? = try {
    block()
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
