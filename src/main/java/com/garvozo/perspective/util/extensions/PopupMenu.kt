/*
 * Makes a PopupMenu show item icons by reflectively calling setOptionalIconsVisible(true) on its
 * menu.
 */
package com.garvozo.perspective.util.extensions

import androidx.appcompat.widget.PopupMenu

fun PopupMenu.showIcons() {
    try {
        // getDeclaredMethod searches only the menu's runtime class itself, not its superclasses.
        val method = menu.javaClass.getDeclaredMethod("setOptionalIconsVisible", Boolean::class.javaPrimitiveType)
        method.isAccessible = true
        method.invoke(menu, true)
    }
    catch (e: Exception) {
        // Any reflection failure is printed and swallowed, so this never throws to the caller.
        e.printStackTrace()
    }
}
