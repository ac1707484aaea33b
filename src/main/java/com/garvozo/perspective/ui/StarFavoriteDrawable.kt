/*
 * Draws a favorite star as an outline icon with a filled icon on top, both centred at a point
 * offset toward the upper right. onBoundsChange derives that offset from the width, and
 * setFavorite moves progress either at once or through a ValueAnimator. drawStars sizes both icons
 * from progress on every draw, so a progress of 0 hides them.
 */
package com.garvozo.perspective.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.animation.OvershootInterpolator
import androidx.core.content.ContextCompat
import com.garvozo.perspective.ui.applications.DisplayUtil
import com.garvozo.perspective.util.extensions.tint
import com.garvozo.perspectiveapp.R
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/**
 * Custom drawable to draw the favorite star, optionally animating between the plain and favorite states.
 */
class StarFavoriteDrawable(context: Context) : Drawable() {

    private var offset = 0f
    private var inset: Float
    /**
     * Side length of the filled star in pixels, from 0 when not a favorite to starSize when a
     * favorite; it may briefly exceed starSize during the overshoot animation.
     */
    private var progress = 0f
    private val starSize = DisplayUtil.dpToPx(16f, context)

    private val filledStar: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_star_20dp)?.tint(Color.parseColor("#${"FF"}F7901E"))
    private val outlineStar: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_star_20dp)?.tint(Color.parseColor("#${"FF"}FFFFFF"))
    
    init {
        inset = DisplayUtil.dpToPx(8f, context)
    }

    private fun drawStars(canvas: Canvas) {
        val r = progress / 2
        // cos and sin of the same angle give equal components, about 0.707 of offset each; for
        // example, bounds 48 px wide at x 0 with an 8 px inset give offset 16 and origin 24, so
        // the stars centre near (35, 13).
        val left = offset * cos(0.7853981633974483)
        val bottom = offset * sin(0.7853981633974483)
        val origin = bounds.right / 2

        filledStar?.setBounds(
            Rect((origin + (left - r)).toInt(),
                (origin - bottom - r).toInt(),
                (origin + (left + r)).toInt(),
                (origin - bottom + r).toInt()
            )
        )

        // The outline's half-side is progress / 1.3, which makes its side about 1.54 times the
        // filled star's, so it shows around it.
        val o = progress / 1.3

        outlineStar?.setBounds(
            Rect((origin + (left - o)).toInt(),
                (origin - bottom - o).toInt(),
                (origin + (left + o)).toInt(),
                (origin - bottom + o).toInt()
            )
        )

        outlineStar?.draw(canvas)
        filledStar?.draw(canvas)
    }

    fun setFavorite(isFavorite: Boolean, animate: Boolean) {
        if (isFavorite && progress == starSize
            || !isFavorite && progress == 0f
        ) {
            return
        }

        if (!animate) {
            progress = if (isFavorite) starSize else 0.0f
            invalidateSelf()
        } else {
            // grows from 0 to full size when favoriting, shrinks back otherwise
            val target = if (isFavorite) 0 else 1
            // Only animatedFraction is read, so the 0 to 100 value range has no effect.
            val starAnimator = ValueAnimator.ofFloat(0f, 100f)
            starAnimator.addUpdateListener { anim ->
                progress = starSize * abs(target - anim.animatedFraction)
                invalidateSelf()
            }
            // A tension of 4 lets the fraction pass 1 briefly, so a new favorite overshoots
            // starSize before settling; a tension of 0 gives no overshoot on removal.
            starAnimator.setInterpolator(OvershootInterpolator(if (isFavorite) 4f else 0f))
            starAnimator.setDuration(450)
            starAnimator.start()
        }
    }

    override fun draw(canvas: Canvas) {
        drawStars(canvas)

    }

    override fun setAlpha(alpha: Int) = Unit

    override fun setColorFilter(colorFilter: ColorFilter?) = Unit

    override fun getOpacity() = PixelFormat.OPAQUE

    override fun onBoundsChange(bounds: Rect?) {
        super.onBoundsChange(bounds)
        bounds?.let {
            offset = (it.right - it.left) / 2f - inset
        }
    }
}
