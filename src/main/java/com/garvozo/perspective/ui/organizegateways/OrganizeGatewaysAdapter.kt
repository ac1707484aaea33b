/*
 * Shows gateways in a RecyclerView and lets the user reorder them by dragging up or down. As an Rx
 * Consumer it takes whole lists from a stream, and its ItemTouchHelper swaps entries in gateways
 * as the dragged row passes others, so gateways holds the order on screen for the fragment to
 * save.
 */
package com.garvozo.perspective.ui.organizegateways

import android.graphics.Canvas
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.garvozo.perspective.data.model.Gateway
import io.reactivex.functions.Consumer
import java.util.Collections

class OrganizeGatewaysAdapter(recyclerView: RecyclerView) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        Consumer<List<Gateway>> {

    private val touchCallback = object : ItemTouchHelper.Callback() {


        override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder): Boolean {

            val fromPosition = viewHolder.adapterPosition
            val toPosition = target.adapterPosition

            // Each step moves one slot, so swapping from and to keeps the list in line with the
            // rows.
            Collections.swap(gateways, fromPosition, toPosition)

            notifyItemMoved(fromPosition, toPosition)

            return true
        }

        override fun onChildDraw(
                c: Canvas,
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                dX: Float,
                dY: Float,
                actionState: Int,
                isCurrentlyActive: Boolean
        ) {
            // Example: list height 800, row height 100, row top 650 and dY 120 give bottom 870, so
            // deltaY becomes 800 - 100 - 650 = 50 and the row rests on the bottom edge. A row
            // pushed above the top is drawn at its layout position, since deltaY becomes 0.
            var deltaY = dY

            val top = viewHolder.itemView.top + dY
            val bottom = top + viewHolder.itemView.height

            // Keep the dragged item inside the list's visible area
            if (top < 0) {
                deltaY = 0f
            } else if (bottom > recyclerView.height) {
                val yDelta = (recyclerView.height - viewHolder.itemView.height) - viewHolder.itemView.top
                deltaY = yDelta.toFloat()


            }

            super.onChildDraw(c, recyclerView, viewHolder, dX, deltaY, actionState, isCurrentlyActive)
        }


        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}


        // Drag only, up or down; with no swipe flags, onSwiped is not reached.
        override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
        ): Int {
            val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
            return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, dragFlags)
        }

    }

    private val itemTouchHelper =
        ItemTouchHelper(touchCallback)

    init {
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    var gateways: List<Gateway> = emptyList()
        private set


    /**
     * Replaces the list and redraws every row.
     */
    override fun accept(value: List<Gateway>) {
        gateways = value

        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        return gateways.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val gateway = gateways[position]

        (holder as OrganizeGatewayViewHolder).bind(gateway) {
            itemTouchHelper.startDrag(holder)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return OrganizeGatewayViewHolder.create(parent)
    }

}
