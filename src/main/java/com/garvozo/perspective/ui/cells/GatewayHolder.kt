/*
 * Shows a gateway header row with the gateway's display name and either a lock icon or a
 * not-secure label, chosen by gateway.path.isSecure. Tapping either one calls onSecureTap with
 * that gateway.
 */
package com.garvozo.perspective.ui.cells

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garvozo.perspective.data.model.Gateway
import com.garvozo.perspectiveapp.R

import kotlinx.android.synthetic.main.gateway_header_cell.view.*

class GatewayHolder(private val view: View) : RecyclerView.ViewHolder(view) {

    fun bind(gateway: Gateway, onSecureTap: (Gateway) -> Unit) {
        itemView.titleField.text = gateway.displayName
        // Exactly one indicator is visible: a secure path shows the icon and hides the text,
        // otherwise the reverse.
        val secure = gateway.path.isSecure
        itemView.secureIcon.visibility = if (secure) View.VISIBLE else View.GONE
        // Listeners are set again on every bind, so each one captures the gateway currently shown
        // rather than an earlier one.
        itemView.secureIcon.setOnClickListener { onSecureTap(gateway) }
        itemView.notSecureText.visibility = if (secure) View.GONE else View.VISIBLE
        itemView.notSecureText.setOnClickListener { onSecureTap(gateway) }
    }

    companion object {
        fun create(parent: ViewGroup): GatewayHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.gateway_header_cell, parent, false)
            // The lock is tinted once per holder at creation, not on each bind; if Context.tint
            // returns null, the icon is left with no drawable.
            val tinted = parent.context.tint(R.drawable.ic_lock_white_24dp, R.color.secureGreen)
            view.secureIcon.setImageDrawable(tinted)
            return GatewayHolder(view)
        }
    }
}
