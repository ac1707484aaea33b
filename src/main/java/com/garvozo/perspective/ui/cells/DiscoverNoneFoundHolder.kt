/*
 * Holds the row shown when discovery finds nothing, whose rescan button hands control back to the
 * caller through a callback.
 */
package com.garvozo.perspective.ui.cells

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garvozo.perspectiveapp.R

import kotlinx.android.synthetic.main.discover_none_found.view.*

class DiscoverNoneFoundHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindRescan(onRescan: () -> Unit) {
        // Each call replaces the button's listener, so only the latest onRescan runs; this class
        // sets no listener before the first call.
        itemView.rescanButton.setOnClickListener { onRescan() }
    }

    companion object {
        fun create(parent: ViewGroup): DiscoverNoneFoundHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.discover_none_found, parent, false)
            return DiscoverNoneFoundHolder(view)
        }
    }
}
