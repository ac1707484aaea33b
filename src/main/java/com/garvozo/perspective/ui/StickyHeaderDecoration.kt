/*
 * Draws a pinned header over the top of a RecyclerView. On each draw pass it asks the
 * StickyHeaderAdapter for the header of the first visible position, then creates, binds, measures
 * and lays out a new view for it at the origin. When the row under the header's bottom edge is
 * itself a header, the pinned one shifts up so the incoming header pushes it out.
 */
package com.garvozo.perspective.ui

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class StickyHeaderDecoration(private val listener: StickyHeaderAdapter) : RecyclerView.ItemDecoration() {

    private var headerHeight = 0

    // Draws the header of the first visible position; it is pushed up when the next header reaches it
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        // A null position means an empty LinearLayoutManager list or no attached child, and
        // nothing is drawn; -1 is the no-position result of findFirstVisibleItemPosition.
        getFirstVisiblePosition(parent)?.let {
            if (it == -1) {
                return;
            }

            val header = createHeaderView(it, parent).also { measureHeader(parent, it) }
            // The header is laid out at y 0, so its bottom equals its measured height; if no child
            // spans that line, nothing is drawn.
            val nextHeader = findHeaderAt(parent, header.bottom) ?: return

            if (listener.isHeader(parent.getChildAdapterPosition(nextHeader))) {
                drawPushedHeader(c, header, nextHeader)
            } else {
                drawHeader(c, header)
            }
        }
    }

    private fun drawHeader(c: Canvas, header: View) {
        with(c) {
            save()
            translate(0f, 0f)
            header.draw(this)
            restore()
        }
    }

    private fun measureHeader(parent: ViewGroup, header: View) {
        // Width is fixed to the list's width less horizontal padding, as the header's layout
        // params allow; height is unconstrained so the header takes its natural size.
        val displayWidth = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val displayHeight = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)

        val childWidth = ViewGroup.getChildMeasureSpec(
            displayWidth,
            parent.paddingLeft + parent.paddingRight,
            header.layoutParams.width
        )
        val childHeight = ViewGroup.getChildMeasureSpec(
            displayHeight,
            parent.paddingTop + parent.paddingBottom - 2,
            header.layoutParams.height
        )

        header.measure(childWidth, childHeight)

        headerHeight = header.measuredHeight

        header.layout(0, 0, header.measuredWidth, header.measuredHeight)
    }

    private fun drawPushedHeader(c: Canvas, header: View, nextHeader: View) {
        // nextHeader spans the pinned header's bottom, so its top is at most the header height: a
        // 48 px header with the next header's top at 30 gives offset -18, drawing it 18 px above
        // the edge.
        val offset = nextHeader.top.toFloat() - header.getHeight()
        with(c) {
            save()
            translate(0f, offset)
            header.draw(this)
            restore()
        }
    }

    private fun findHeaderAt(parent: RecyclerView, y: Int): View? {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val boundsRect = Rect()
            parent.getDecoratedBoundsWithMargins(child, boundsRect)
            // Top is inclusive and bottom exclusive, so a row ending exactly at y is skipped;
            // bounds include margins and decoration insets.
            if (boundsRect.bottom > y && boundsRect.top <= y) {
                return child
            }
        }
        return null
    }

    private fun createHeaderView(position: Int, parent: RecyclerView): View {
        // The id from getHeaderId is passed as the position to both the holder factory and the
        // bind call.
        val headerPosition =listener.getHeaderId(position)
        val viewHolder = listener.createHeaderViewHolder(parent, headerPosition)
        return listener.bindHeaderView(viewHolder, headerPosition)
    }

    private fun getFirstVisiblePosition(parent: RecyclerView): Int? {
        val layoutManager = parent.layoutManager

        return if (layoutManager is LinearLayoutManager && layoutManager.itemCount == 0) {
            null
        } else if (layoutManager is LinearLayoutManager) {
            layoutManager.findFirstVisibleItemPosition()
        } else {
            parent.getChildAt(0)?.let(parent::getChildAdapterPosition)
        }
    }

    interface StickyHeaderAdapter {
        fun getHeaderId(position: Int): Int
        fun isHeader(position: Int): Boolean
        fun createHeaderViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder
        fun bindHeaderView(viewHolder: RecyclerView.ViewHolder, position: Int): View
    }
}
