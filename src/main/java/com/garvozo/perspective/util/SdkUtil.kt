/*
 * Inline helpers for skipping a block, running one, and comparing the device API level.
 */
package com.garvozo.perspective.util

import android.os.Build

/** Takes a block without ever running it. */
inline fun noOp(block: () -> Unit) {
}

/** Runs a block once, in place. */
inline fun runBlock(block: () -> Unit) = block()

inline fun isSdkAtLeast(sdk: Int) : Boolean = Build.VERSION.SDK_INT >= sdk
