package com.garvozo.perspective.ui.barcodescanner

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView
import android.view.View

/**
 * A [TextureView] that can be adjusted to a specified aspect ratio.
 */
class AutoFitTextureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : TextureView(context, attrs, defStyle) {
    private var ratioWidth = 0
    private var ratioHeight = 0
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        // With either side of the ratio at zero, the view takes the spec size unchanged. This also
        // keeps the divisions below from dividing by zero.
        if (ratioWidth == 0 || ratioHeight == 0) {
            setMeasuredDimension(width, height)
            return
        }
        // The view fits inside the spec. For example, a 1080x1920 spec with ratio 3:4 gives
        // 1920*3/4 = 1440, which is more than 1080. So the width stays 1080 and the height becomes
        // 1080*4/3 = 1440.
        if (width < height * ratioWidth / ratioHeight) {
            val newWidth = width
            val newHeight = newWidth * ratioHeight / ratioWidth
            setMeasuredDimension(newWidth, newHeight)
        } else {
            val newHeight = height
            val newWidth = newHeight * ratioWidth / ratioHeight
            setMeasuredDimension(newWidth, newHeight)
        }
    }
    /**
     * Sets the aspect ratio for this view. The size of the view will be
     * measured based on the ratio calculated from the parameters. Note that
     * the actual sizes of parameters don't matter, that is, calling setAspectRatio(2,
     * 3) and setAspectRatio(4, 6) make the same result.
     *
     * @param width  Relative horizontal size
     * @param height Relative vertical size
     */
    fun setAspectRatio(width: Int, height: Int) {
        // Zero is allowed and clears the ratio, so measuring falls back to the full spec size.
        if (width < 0 || height < 0) {
            throw IllegalArgumentException("Size cannot be negative.")
        }
        ratioWidth = width
        ratioHeight = height
        // This re-runs onMeasure so the new ratio takes effect.
        requestLayout()
    }
}
