/*
 * Keeps a resizable, draggable box inside the view: four corner handles and a body share the left,
 * top, right and bottom fields, and each setter pushes its edge into the body and into the two
 * handles on that edge. setViewSize sets the allowed bounds, findHandleAt picks what a touch hit,
 * and moveHandle either resizes from a corner with clamping or slides the whole body. Each move or
 * setDimensions call emits the new edges on dimensions and a redraw signal on invalidateEvents.
 */
package com.garvozo.perspective.ui.barcodescanner

import android.content.Context
import android.graphics.RectF
import com.garvozo.perspective.ui.applications.DisplayUtil
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.processors.PublishProcessor
import io.reactivex.subjects.PublishSubject

class ViewBoxController(context: Context) {

    private val handleSize = DisplayUtil.dpToPx(28f, context)
    private val touchSlop = DisplayUtil.dpToPx(8f, context)
    val margin = DisplayUtil.dpToPx(16f, context)

    private var left = 0f
    private var top = 0f
    private var right = 0f
    private var bottom = 0f

    /**
     * PublishProcessor keeps no value, so subscribers see only edges emitted after they subscribe;
     * callers get it as a read-only Flowable.
     */
    private val dimensionsPublisher: PublishProcessor<ViewBoxDimensions> = PublishProcessor.create<ViewBoxDimensions>()
    val dimensions: Flowable<ViewBoxDimensions> = dimensionsPublisher

    /**
     * Stays an empty RectF until setViewSize, so clamps before that call use zero bounds.
     */
    private var bounds = RectF()

    /**
     * moveHandle matches on these types: BottomRightLocation, stored as topLeft, drives left and
     * top, and each other corner type likewise drives the edges of the field it is stored in.
     */
    private val topLeft = ViewLocation.BottomRightLocation(handleSize)
    private val topRight = ViewLocation.BottomLeftLocation(handleSize)
    private val bottomLeft = ViewLocation.TopRightLocation(handleSize)
    private val bottomRight = ViewLocation.TopLeftLocation(handleSize)
    private val body = ViewLocation.RectLocation()

    val bodyBounds: RectF
        get() = body.rect

    val handles = arrayOf(topLeft, topRight, bottomLeft, bottomRight)

    /**
     * Pushes the zero edges into body and handles so their positions agree with the fields from
     * the start.
     */
    init {
        setLeft(left)
        setTop(top)
        setRight(right)
        setBottom(bottom)
    }

    private var currentDimensions: ViewBoxDimensions = ViewBoxDimensions()

    private val invalidatePublisher: PublishSubject<Unit> = PublishSubject.create<Unit>()
    val invalidateEvents: Observable<Unit> = invalidatePublisher

    private fun clamp(value: Float, min: Float, max: Float): Float {
        return when {
            value < min -> min
            value > max -> max
            else -> value
        }
    }

    private fun notifyChanged() {
        invalidatePublisher.onNext(Unit)
    }

    /**
     * Bottom stays at least two handle sizes plus margin below top and no lower than
     * bounds.bottom; with handleSize 28, margin 16 and top 100 the floor is 172.
     */
    private fun clampBottom(value: Float): Float {
        return clamp(value, top + (handleSize * 2) + margin, bounds.bottom)
    }

    /**
     * Same rule on the horizontal axis: left may not pass right minus the minimum width, nor go
     * past bounds.left.
     */
    private fun clampLeft(value: Float): Float {
        return clamp(value, bounds.left, right - (handleSize * 2) - margin)
    }

    private fun clampRight(value: Float): Float {
        return clamp(value, left + (handleSize * 2) + margin, bounds.right)
    }

    private fun clampTop(value: Float): Float {
        return clamp(value, bounds.top, bottom - (handleSize * 2) - margin)
    }

    /**
     * Each setter updates the field first, then the body and the two handles on that edge, so none
     * of them disagrees with the field.
     */
    private fun setBottom(bottom: Float) {
        this.bottom = bottom
        body.setBottom(bottom)
        bottomLeft.moveVertically(this.bottom)
        bottomRight.moveVertically(this.bottom)
    }

    private fun setLeft(left: Float) {
        this.left = left
        body.moveHorizontally(left)
        topLeft.moveHorizontally(this.left)
        bottomLeft.moveHorizontally(this.left)
    }

    private fun setRight(right: Float) {
        this.right = right
        body.setRight(right)
        topRight.moveHorizontally(this.right)
        bottomRight.moveHorizontally(this.right)
    }

    private fun setTop(top: Float) {
        this.top = top
        body.moveVertically(this.top)
        topLeft.moveVertically(this.top)
        topRight.moveVertically(this.top)
    }

    /**
     * For a corner, x and y become its two edges after clamping. For the body, x and y are its
     * proposed top-left, and reset gets the applied left or top on each axis that hit the bounds,
     * or null on an axis that moved freely.
     */
    fun moveHandle(location: ViewLocation, x: Float, y: Float, reset: (Float?, Float?) -> Unit) {

        when (location) {
            is ViewLocation.BottomRightLocation -> {
                setLeft(clampLeft(x))
                setTop(clampTop(y))
            }
            is ViewLocation.BottomLeftLocation -> {
                setRight(clampRight(x))
                setTop(clampTop(y))
            }
            is ViewLocation.TopRightLocation -> {
                setLeft(clampLeft(x))
                setBottom(clampBottom(y))
            }
            is ViewLocation.TopLeftLocation -> {
                setRight(clampRight(x))
                setBottom(clampBottom(y))
            }
            is ViewLocation.RectLocation -> {
                val pinned = run {
                    var pinnedX = false
                    var pinnedY = false
                    val newRight = x + location.width
                    val newBottom = y + location.height

                    // Example: bounds.right 1000, width 300, x 800 gives newRight 1100, so right
                    // pins to 1000 and left to 700; setRight runs first because setLeft then reads
                    // the updated right.
                    if (newRight > bounds.right) {
                        setRight(bounds.right)
                        setLeft(right - location.width)
                        pinnedX = true
                    } else {
                        if (x >= bounds.left) {
                            setLeft(x)
                            setRight(newRight)
                        } else {
                            setLeft(bounds.left)
                            setRight(left + location.width)
                            pinnedX = true
                        }
                    }

                    // The vertical axis repeats this independently, so one axis can pin while the
                    // other moves.
                    if (newBottom > bounds.bottom) {
                        setBottom(bounds.bottom)
                        setTop(bottom - location.height)

                        pinnedY = true
                    } else {
                        if (y >= bounds.top) {
                            setTop(y)
                            setBottom(newBottom)
                        } else {
                            setTop(bounds.top)
                            setBottom(top + location.height)
                            pinnedY = true
                        }
                    }

                    Pair(pinnedX, pinnedY)
                }

                val fixedX = if (pinned.first) left else null
                val fixedY = if (pinned.second) top else null
                reset(fixedX, fixedY)
            }
        }
        dimensionsPublisher.onNext(ViewBoxDimensions(left, top, right, bottom))
        notifyChanged()
    }

    /**
     * Returns null while the body is dragged. Handles are checked before the body, with touchSlop
     * as extra reach and in array order, so the first matching corner wins; the body matches only
     * exactly and only when nothing is dragged.
     */
    fun findHandleAt(x: Float, y: Float, dragging: List<ViewLocation>): ViewLocation? {
        if (dragging.contains(body)) {
            return null
        }

        handles.forEach { handle ->
            if (handle.contains(x, y, touchSlop)) {
                return handle
            }
        }

        if (body.contains(x, y, 0f) && dragging.isEmpty()) {
            return body
        }

        return null
    }

    /**
     * Applies the edges as given, without clamping, and records them before notifying.
     */
    fun setDimensions(value: ViewBoxDimensions) {
        setLeft(value.left)
        setTop(value.top)
        setRight(value.right)
        setBottom(value.bottom)
        currentDimensions = value
        dimensionsPublisher.onNext(value)
        notifyChanged()
    }

    fun setViewSize(width: Int, height: Int) {
        // Example: width 1080 and margin 16 give bounds from 16 to 1064. The current box is not
        // re-clamped here.
        bounds = RectF(margin, margin, width - margin, height - margin)
    }
}
