/*
 * Shows a header row titled from a string resource. It inflates the same layout as GatewayHolder
 * but hides that layout's lock icon and not-secure text.
 */
package com.garvozo.perspective.ui.cells

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

import com.garvozo.perspectiveapp.R

import kotlinx.android.synthetic.main.gateway_header_cell.view.*

class GatewayHeaderHolder(private val view: View) : RecyclerView.ViewHolder(view) {

    // Both security indicators are set to GONE on every call, so only the title shows whatever the
    // layout's defaults are.
    fun setTitle(@StringRes titleRes: Int) {
        itemView.titleField.text = itemView.context.getString(titleRes)
        itemView.secureIcon.visibility = View.GONE
        itemView.notSecureText.visibility = View.GONE
    }

    companion object {
        fun create(parent: ViewGroup): GatewayHeaderHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.gateway_header_cell, parent, false)
            return GatewayHeaderHolder(v)
        }
    }
}
