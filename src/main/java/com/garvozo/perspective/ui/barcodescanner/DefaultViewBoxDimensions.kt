/*
 * Computes the default scan-window rectangle for a view of the given size, picking a square box or
 * a wide, short box by barcode shape.
 */
package com.garvozo.perspective.ui.barcodescanner

import kotlin.math.min

internal data class DefaultViewBoxDimensions(
    val width: Float,
    val height: Float,
    val edgePadding: Float
) {
    fun computeViewRect(
        shape: BarcodeConfigKey.BarcodeShape,
        toPixel: (Float) -> Float
    ): ViewBoxDimensions = when (shape) {
        // The side is 200 units through toPixel, capped at the width minus padding on both sides.
        // Example: width 1000, height 2000, padding 50, toPixel doubling: side 400, left 300, top
        // 1000 - 266.7 = 733.3, so the box sits above centre.
        BarcodeConfigKey.BarcodeShape.SQUARE -> {
            val squareSize = min(toPixel(200F), width - (edgePadding * 2F))
            val left = width / 2F - (squareSize / 2F)
            val top = height / 2F - (squareSize / 1.5F)
            ViewBoxDimensions(
                left,
                top,
                left + squareSize,
                top + squareSize
            )
        }
        // Width is 350 units capped the same way, height is half of that, and the top sits half
        // the width above the midline, so the box ends exactly on the vertical midpoint.
        BarcodeConfigKey.BarcodeShape.LINEAR -> {
            val squareSize = min(toPixel(350F), width - (edgePadding * 2F))
            val halfSize = squareSize / 2f
            val left = width / 2F - halfSize
            val top = height / 2F - halfSize
            ViewBoxDimensions(
                left,
                top,
                left + squareSize,
                top + halfSize
            )
        }
    }
}
