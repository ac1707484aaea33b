/*
 * Implements ScannerHost on top of a Fragment, taking context and lifecycle from it and routing
 * permission requests and rationale checks through the fragment's own methods.
 */
package com.garvozo.perspective.ui.barcodescanner

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle

internal class FragmentPermissionHost(
    private val fragment: Fragment,
) : ScannerHost() {
    /**
     * Throws when the fragment has no context, so it must only be read while the fragment is
     * attached.
     */
    override val context: Context
        get() = fragment.context!!

    override val lifecycle: Lifecycle
        get() = fragment.lifecycle

    override fun requestPermission(permission: String, requestCode: Int) = fragment.requestPermissions(
        arrayOf(permission),
        requestCode,
    )

    override fun shouldShowRationale(permission: String) = fragment.shouldShowRequestPermissionRationale(permission)
}
