/*
 * Creates an AutoClearedValue delegate tied to the receiving fragment's lifecycle.
 */
package com.garvozo.perspective.util

import androidx.fragment.app.Fragment

fun <T : Any> Fragment.autoCleared() = AutoClearedValue<T>(this)
