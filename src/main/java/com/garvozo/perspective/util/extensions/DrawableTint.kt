/*
 * Tints a drawable through DrawableCompat, using either a color int it is given or a color
 * resource resolved through a Context.
 */
package com.garvozo.perspective.util.extensions

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

// Wraps the Drawable and returns the wrapped Drawable tinted with the given color.
fun Drawable.tint(@ColorInt color: Int): Drawable {
    val wrappedDrawable = DrawableCompat.wrap(this)
    // mutate() gives the wrapper its own state, so the tint doesn't spread to other drawables
    // loaded from the same resource.
    DrawableCompat.setTint(wrappedDrawable.mutate(), color)
    return wrappedDrawable
}

@Suppress("unused")
fun Drawable.tint(context: Context, @ColorRes colorRes: Int): Drawable {
    val wrappedDrawable = DrawableCompat.wrap(this)
    // ContextCompat.getColor resolves the resource to a color int against the context's theme on
    // every API level.
    val color = ContextCompat.getColor(context, colorRes)
    DrawableCompat.setTint(wrappedDrawable.mutate(), color)
    return wrappedDrawable
}
