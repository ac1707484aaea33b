/*
 * Describes a view box's corner handles and its body as base extents plus a shared RectF. Each
 * corner type fixes a base extent of size around its anchor; moveHorizontally and moveVertically
 * place the rect at that extent plus a displacement and record the displacement as the current
 * offset. contains tests a point against the rect widened by a tolerance. RectLocation takes its
 * right and bottom edges from setters and reports its width and height as right and bottom.
 */
package com.garvozo.perspective.ui.barcodescanner

import android.graphics.RectF

sealed class ViewLocation {
    open val left: Float = 0F

    open val right: Float = 0F

    open val top: Float = 0F

    open val bottom: Float = 0F

    open val rect: RectF = RectF()

    /**
     * The last displacement given to moveHorizontally; BarcodeTracker subtracts the pointer from
     * it to get a grab offset.
     */
    var horizontalOffset: Float = 0F
        private set
    var verticalOffset: Float = 0F
        private set

    /**
     * Spans from size left of and above its anchor to the anchor itself; with size 20,
     * moveHorizontally(100) sets rect.left to 80 and rect.right to 100.
     */
    class TopLeftLocation(size: Float) : ViewLocation() {
        override val left: Float = -size
        override val top: Float = -size
    }

    /**
     * Extends size to the right of and above its anchor.
     */
    class TopRightLocation(size: Float) : ViewLocation() {
        override val right: Float = size
        override val top: Float = -size
    }

    /**
     * Right and bottom are read from the rect's current width and height, not fixed at
     * construction, so they change with setRight and setBottom.
     */
    class RectLocation : ViewLocation() {
        private var rightEdge = 0F
        private var bottomEdge = 0F

        override val bottom: Float
            get() = height

        override val right: Float
            get() = width

        val height: Float
            get() = rect.height()
        val width: Float
            get() = rect.width()

        fun setBottom(bottom: Float) {
            this.bottomEdge = bottom
            rect.bottom = bottom
        }

        fun setRight(right: Float) {
            this.rightEdge = right
            rect.right = right
        }
    }

    /**
     * Extends size to the right of and below its anchor.
     */
    class BottomRightLocation(size: Float) : ViewLocation() {
        override val bottom: Float = size
        override val right: Float = size
    }

    /**
     * Extends size to the left of and below its anchor.
     */
    class BottomLeftLocation(size: Float) : ViewLocation() {
        override val left: Float = -size
        override val bottom: Float = size
    }

    /**
     * Edges are inclusive and the tolerance widens every side; a rect spanning 80 to 100 with
     * tolerance 10 accepts x from 70 to 110.
     */
    fun contains(x: Float, y: Float, tolerance: Float): Boolean = rect.left - tolerance <= x
            && x <= rect.right + tolerance
            && rect.top - tolerance <= y
            && y <= rect.bottom + tolerance

    /**
     * For the corner types the base extents are constant, so dx is a total displacement from the
     * anchor and repeated calls do not add up.
     */
    fun moveHorizontally(dx: Float) {
        rect.left = left + dx
        rect.right = right + dx
        horizontalOffset = dx
    }

    fun moveVertically(dy: Float) {
        rect.top = top + dy
        rect.bottom = bottom + dy
        verticalOffset = dy
    }
}
