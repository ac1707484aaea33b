package com.garvozo.perspective.util

import android.os.Build

/** Takes a block without ever running it. */
inline fun noOp(block: () -> Unit) {
}

inline fun isSdkAtLeast(sdk: Int) : Boolean = Build.VERSION.SDK_INT >= sdk
