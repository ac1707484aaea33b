package com.garvozo.perspective.util.extensions

import androidx.appcompat.widget.m0

fun m0.showIcons() {
    try {
        val method = a().javaClass.getDeclaredMethod("setOptionalIconsVisible", Boolean::class.javaPrimitiveType)
        method.isAccessible = true
        method.invoke(a(), true)
    }
    catch (e: Exception) {
        // Any reflection failure is printed and swallowed, so this never throws to the caller.
        e.printStackTrace()
    }
}
