/*
 * Implements ScannerHost on top of an AppCompatActivity. Context and lifecycle come straight from
 * the activity, and permission requests and rationale checks go through ActivityCompat.
 */
package com.garvozo.perspective.ui.barcodescanner

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Lifecycle

internal class ActivityPermissionHost(
    private val activity: AppCompatActivity,
) : ScannerHost() {
    override val context: Context
        get() = activity

    override val lifecycle: Lifecycle
        get() = activity.lifecycle

    /**
     * Each call asks for exactly one permission, so the request code alone identifies which
     * permission a result belongs to.
     */
    override fun requestPermission(permission: String, requestCode: Int) = ActivityCompat.requestPermissions(
        activity,
        arrayOf(permission),
        requestCode,
    )

    override fun shouldShowRationale(permission: String) = ActivityCompat.shouldShowRequestPermissionRationale(
        activity,
        permission,
    )
}
