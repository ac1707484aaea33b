/*
 * Loads a drawable resource and returns it tinted with a color resource, or null when the resource
 * yields no drawable.
 */
package com.garvozo.perspective.ui.cells

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

fun Context.tint(@DrawableRes drawableRes: Int, @ColorRes colorRes: Int): Drawable? {
    val color = ContextCompat.getColor(this, colorRes)
    AppCompatResources.getDrawable(this, drawableRes)?.let { DrawableCompat.wrap(it) }?.let {
        // mutate comes before tinting so the color does not spread to other drawables loaded from
        // the same resource, which share state.
        DrawableCompat.setTint(it.mutate(), color)
        return it
    }
    return null
}
