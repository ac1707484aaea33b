package com.garvozo.perspective.ui.barcodescanner

import android.content.Context
import androidx.lifecycle.Lifecycle

/**
 * Abstract host giving scanner code a context, a lifecycle and keyed int storage.
 */
internal abstract class ScannerHost {
    abstract val context: Context
    abstract val lifecycle: Lifecycle
    abstract fun containsKey(key: String): Boolean
    abstract fun storeInt(key: String, value: Int)
}
