/*
 * Forwards each view click to a handler lambda.
 */
package com.garvozo.perspective.ui.cells

import android.view.View

internal class ViewClickListener(private val handler: (View) -> Unit): View.OnClickListener {
    override fun onClick(view: View) {
        handler(view)
    }
}
