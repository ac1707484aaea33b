/*
 * Holds the box edges, and applyTo copies them with a lock flag into a BarcodeViewConfig, leaving
 * its other fields as they were.
 */
package com.garvozo.perspective.ui.barcodescanner

import com.garvozo.perspective.data.db.BarcodeViewConfig

data class ViewBoxDimensions(
    val left: Float = 0f,
    val top: Float = 0f,
    val right: Float = 0f,
    val bottom: Float = 0f
) {

    fun applyTo(config: BarcodeViewConfig, locked: Boolean): BarcodeViewConfig {
        return config.copy(
            left = left,
            top = top,
            right = right,
            bottom = bottom,
            locked = locked
        )
    }
}
