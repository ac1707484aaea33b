/*
 * Picasso transformation that scales the source to a square of its shorter side and paints it
 * through a bitmap shader as an anti-aliased circle on a new bitmap.
 */
package com.garvozo.perspective.ui

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.squareup.picasso.Transformation

class CircleTransformation : Transformation {
    override fun transform(source: Bitmap): Bitmap {
        val size = Math.min(source.width, source.height)

        val paddedSquare = Bitmap.createScaledBitmap(source, size, size, false)
        // createScaledBitmap can hand back the source itself when no scaling is needed, so the
        // source is recycled only when a new bitmap was made.
        if (paddedSquare != source) {
            source.recycle()
        }

        val output = Bitmap.createBitmap(size, size, source.config)

        val canvas = Canvas(output)
        val paint = Paint()
        val shader = BitmapShader(paddedSquare, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.shader = shader
        paint.isAntiAlias = true

        val r = size / 2f
        canvas.drawCircle(r, r, r, paint)

        paddedSquare.recycle()

        return output
    }

    override fun key() = "circle"
}
