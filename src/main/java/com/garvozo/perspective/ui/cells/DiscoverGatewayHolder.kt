/*
 * Holds a discovery row that only inflates its layout; it has no bind method, so nothing in it
 * changes per item.
 */
package com.garvozo.perspective.ui.cells

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garvozo.perspectiveapp.R

class DiscoverGatewayHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup): DiscoverGatewayHolder {
            // attachToRoot is false because RecyclerView adds the view itself; the parent only
            // supplies layout params.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.discover_gateway_cell, parent, false)
            return DiscoverGatewayHolder(view)
        }
    }
}
