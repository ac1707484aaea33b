/*
 * Fills the shared secure-info layout with the secured state: a lock icon tinted with the secure
 * green colour, plus the secured title and description strings.
 */
package com.garvozo.perspective.ui.secureinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.garvozo.perspectiveapp.R.id as ViewIds
import com.garvozo.perspective.ui.BaseFragment
import com.garvozo.perspective.ui.cells.tint
import com.garvozo.perspectiveapp.R

class SecuredInfoFragment : BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.secure_info_frag, container, false)
        // If the view has no context, lockImage stays null and the icon view is given no drawable.
        val lockImage = view.context?.let {
            it.tint(
                R.drawable.ic_lock_white_24dp,
                R.color.secureGreen
            )
        }
        view.findViewById<ImageView>(ViewIds.statusIcon).setImageDrawable(lockImage)

        view.findViewById<TextView>(ViewIds.titleText).apply {
            text = getString(R.string.secured_title)
        }
        view.findViewById<TextView>(ViewIds.descriptionText).apply {
            text = getString(R.string.secured_description)
        }
        return view
    }

    /**
     * Only delegates to the base class, since no view references are held here to release.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
