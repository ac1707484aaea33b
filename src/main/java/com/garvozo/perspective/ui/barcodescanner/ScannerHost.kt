/*
 * Scanner code works only through these four members, so any class that supplies a context, a
 * lifecycle and the permission calls can host it.
 */
package com.garvozo.perspective.ui.barcodescanner

import android.content.Context
import androidx.lifecycle.Lifecycle

/**
 * Abstract host giving scanner code a context, a lifecycle and runtime permission requests.
 */
internal abstract class ScannerHost {
    abstract val context: Context
    abstract val lifecycle: Lifecycle
    abstract fun shouldShowRationale(permission: String): Boolean
    abstract fun requestPermission(permission: String, requestCode: Int)
}
