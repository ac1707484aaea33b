/*
 * Converts density-independent pixels to pixels using the context's display metrics, and returns 0
 * when the context is null.
 */
package com.garvozo.perspective.ui.applications

import android.content.Context
import android.util.TypedValue

object DisplayUtil {
    fun dpToPx(dp: Float, context: Context?): Float {
        return context?.let { innerContext ->
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, innerContext.resources.displayMetrics)
        } ?: 0f
    }


}
