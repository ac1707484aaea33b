/*
 * Fills the same secure-info layout as the secured fragment, but for the unsecured state: an
 * open-lock icon tinted dark red, a title string, and a description parsed as HTML.
 */
package com.garvozo.perspective.ui.secureinfo

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.garvozo.perspectiveapp.R.id as ViewIds
import com.garvozo.perspective.ui.BaseFragment
import com.garvozo.perspective.ui.cells.tint
import com.garvozo.perspectiveapp.R

class UnsecuredInfoFragment : BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.secure_info_frag, container, false)
        // A null context leaves lockImage null, so the icon view gets no drawable.
        val lockImage = view.context?.let {
            it.tint(
                R.drawable.ic_outline_lock_open_24px,
                android.R.color.holo_red_dark
            )
        }
        view.findViewById<ImageView>(ViewIds.statusIcon).setImageDrawable(lockImage)

        view.findViewById<TextView>(ViewIds.titleText).apply {
            text = getString(R.string.non_secured_title)
        }
        view.findViewById<TextView>(ViewIds.descriptionText).apply {
            // Html.fromHtml turns the description's markup into styled text, so the resource
            // string may carry tags that would otherwise show literally.
            text = Html.fromHtml(getString(R.string.non_secured_description))
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
