/*
 * Binds one gateway row: the display name becomes both the title and the accessibility
 * description, and a press on the drag handle is reported through onDragPress so the adapter can
 * start a drag.
 */
package com.garvozo.perspective.ui.organizegateways

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvozo.perspectiveapp.R.id as ViewIds
import com.garvozo.perspective.data.model.Gateway
import com.garvozo.perspectiveapp.R

class OrganizeGatewayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(gateway: Gateway, onDragPress: (View) -> Unit) {
        itemView.findViewById<TextView>(ViewIds.gatewayTitle).apply {
            text = gateway.displayName
        }
        itemView.contentDescription = gateway.displayName

        val handle = itemView.findViewById<ImageView>(ViewIds.dragHandle)

        // setOnTouchListener replaces any earlier listener, so a recycled holder reports only for
        // its latest binding.
        handle.setOnTouchListener(DragTouchListener(gateway, onDragPress))
    }

    companion object {

        /**
         * Inflates without attaching, because RecyclerView adds the view itself.
         */
        fun create(parent: ViewGroup): OrganizeGatewayViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.organize_gateway_cell, parent, false)
            return OrganizeGatewayViewHolder(view)
        }
    }

    class DragTouchListener(
        private val gateway: Gateway,
        private val onDragPress: (View) -> Unit) : View.OnTouchListener {

        /**
         * Returns false so the touch is not consumed; a null event matches no branch and is
         * ignored.
         */
        override fun onTouch(view: View, event: MotionEvent?): Boolean {
            when (event?.actionMasked) {
                MotionEvent.ACTION_DOWN -> onDragPress(view)
            }

            return false
        }

    }
}
