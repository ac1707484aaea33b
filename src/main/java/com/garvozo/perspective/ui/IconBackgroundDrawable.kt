/*
 * Draws a round icon backdrop sized from the drawable's bounds. onBoundsChange works out a radius
 * from the width minus an inset and rebuilds two paths, a full circle and a partial arc. draw
 * fills the circle with the accent color, lays the arc over it, and strokes the circle when
 * highlighted. The paths are the only state draw reads, so until the bounds are first set nothing
 * is drawn. Alpha and color filters are ignored; only the paint colors shape the result.
 */
package com.garvozo.perspective.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import com.garvozo.perspective.ui.applications.DisplayUtil

/**
 * Drawable that draws a filled circle with a translucent arc over it and, when highlighted, a white outline.
 */
class IconBackgroundDrawable(context: Context) : Drawable() {
    /**
     * Zero until the first bounds change.
     */
    private var arcRadius = 0f
    /**
     * Read only in onBoundsChange, so setStrokeInset affects the radius only from the next bounds
     * change.
     */
    private var strokeInset: Float
    private var highlighted: Boolean = false
    /**
     * The "FF" prefix is the alpha byte, so the accent disc is fully opaque.
     */
    private val accentColor = Color.parseColor("#FF" + "ABD8AC")
    private val arcPath = Path()
    private val circlePath = Path()
    /**
     * Built on the first highlighted draw. The stroke is centered on the circle path, so half its
     * 3dp width, 1.5dp, lies outside the radius, which the default 8dp inset leaves room for.
     */
    private val strokePaint: Paint by lazy {
        Paint().apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = DisplayUtil.dpToPx(3f, context)
            isAntiAlias = true
        }
    }

    private val trackPaint = Paint().apply {
        // Alpha 0x20 out of 0xFF, about 13% white, so the accent shows through the arc.
        color = Color.parseColor("#20" + "ffffff")
        isAntiAlias = true
    }

    private val arcPaint = Paint().apply {
        color = accentColor
        isAntiAlias = true
    }

    init {
        // Default inset of 8dp, turned into pixels for this context's density.
        strokeInset = DisplayUtil.dpToPx(8f, context)
    }

    fun setStrokeInset(strokeInset: Float) {
        this.strokeInset = strokeInset
    }

    /**
     * Does not invalidate; the outline shows or hides on the next draw.
     */
    fun setHighlighted(highlighted: Boolean) {
        this.highlighted = highlighted
    }

    override fun draw(canvas: Canvas) {
        // Order matters: accent disc first, translucent white arc over it, outline last so it
        // stays on top.
        canvas.drawPath(circlePath, arcPaint)
        // trackPaint keeps the default FILL style, so the open arc is closed by its chord, and the
        // shaded shape is the segment between the arc and that chord.
        canvas.drawPath(arcPath, trackPaint)
        if (highlighted) {
            canvas.drawPath(circlePath, strokePaint)
        }
    }

    /**
     * A no-op: the paint colors alone decide transparency, which is why getOpacity always reports
     * TRANSLUCENT.
     */
    override fun setAlpha(alpha: Int) = Unit

    override fun setColorFilter(colorFilter: ColorFilter?) = Unit

    override fun getOpacity() = PixelFormat.TRANSLUCENT

    override fun onBoundsChange(bounds: Rect?) {
        super.onBoundsChange(bounds)
        // Null bounds leave the previous radius and paths as they were.
        bounds?.let {
            // Only the width is used, so the circle assumes square bounds. E.g. 100px wide with an
            // 8dp inset at density 2 (16px): 50 - 16 = 34px radius.
            arcRadius = (it.right - it.left) / 2f - strokeInset

            // A square of side twice arcRadius, centered on the bounds; for the 34px example it
            // spans 68px.
            val r = RectF(
                it.centerX() - arcRadius,
                it.centerY() - arcRadius,
                it.centerX() + arcRadius,
                it.centerY() + arcRadius
            )
            arcPath.reset()
            // Both paths are cleared first because addArc and addCircle append to existing
            // contours, and repeated bounds changes would otherwise stack shapes.
            circlePath.reset()
            // Starts at 55° clockwise from 3 o'clock and sweeps 135°, ending at 190°.
            arcPath.addArc(r, 55f, 135f)
            circlePath.addCircle(it.centerX().toFloat(), it.centerY().toFloat(), arcRadius, Path.Direction.CW)
        }
    }

}
