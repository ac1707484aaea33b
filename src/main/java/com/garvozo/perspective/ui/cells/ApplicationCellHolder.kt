/*
 * Shows one application row. bind looks up the item for the holder's current position and fills in
 * the icon, title and description. It sets up the trailing menu icon either as a tappable overflow
 * menu or as a favorite checkmark. Both tap handlers read adapterPosition when the tap happens,
 * not when the row was bound.
 */
package com.garvozo.perspective.ui.cells

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garvozo.perspective.data.model.ApplicationItem
import com.garvozo.perspective.ui.ApplicationIcon
import com.garvozo.perspective.ui.applications.ApplicationsAdapter
import com.garvozo.perspective.util.extensions.tint
import com.garvozo.perspectiveapp.R

import kotlinx.android.synthetic.main.applications_cell.view.*

class ApplicationCellHolder(private val view: View) : RecyclerView.ViewHolder(view) {

    // Assigned only in bind, so calling setFavorite before any bind throws an
    // uninitialized-property exception.
    private lateinit var applicationIcon: ApplicationIcon

    fun bind(
        itemProvider: (Int) -> ApplicationItem,
        onRowTap: (Int) -> Unit,
        onMenuTap: ((ApplicationsAdapter.AppTapEvent) -> Unit)? = null,
        isFavorite: Boolean = false
    ) {
        // The item is fetched through the provider by position rather than passed in, so the same
        // provider can be queried again at tap time.
        val item = itemProvider(adapterPosition)
        applicationIcon = itemView.projectIcon
        itemView.projectIcon.bind(item)
        // bind passes false as the second argument here, while setFavorite below passes true.
        itemView.projectIcon.setFavorite(item.favorite, false)
        itemView.gatewayUrl.text = item.displayTitle
        itemView.contentDescription = item.displayTitle
        itemView.descriptionLabel.text = item.description
        if (onMenuTap != null) {
            itemView.menuIcon.setImageDrawable(itemView.context.getDrawable(R.drawable.ic_more_vert_24dp)!!.tint(itemView.context, R.color.applicationsMoreMenu))
            itemView.menuIcon.setOnClickListener {
                // A holder whose item was removed or is not yet laid out reports NO_POSITION, and
                // the tap is then ignored.
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    // The item is fetched again at tap time, so the event carries whatever item
                    // now sits at this position rather than the one bound earlier.
                    onMenuTap(ApplicationsAdapter.AppTapEvent(itemView.menuIcon, itemProvider(adapterPosition)))
                }
            }
        } else {
            // With no menu callback, the icon only marks favorites: a checkmark when isFavorite,
            // otherwise removed from the layout.
            if (isFavorite) {
                itemView.menuIcon.setImageResource(R.drawable.ic_check_circle_24dp)
                itemView.menuIcon.visibility = View.VISIBLE
            } else {
                itemView.menuIcon.visibility = View.GONE
            }
        }
        itemView.setOnClickListener {
            if (adapterPosition != RecyclerView.NO_POSITION) {
                onRowTap(adapterPosition)
            }
        }
    }

    // Updates the icon bound last without rebinding the whole row.
    fun setFavorite(favorite : Boolean){
        applicationIcon.setFavorite(favorite, true)
    }

    companion object {
        fun create(parent: ViewGroup): ApplicationCellHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.applications_cell, parent, false)
            return ApplicationCellHolder(v)
        }
    }
}
