package com.garvozo.perspective.ui.barcodescanner;

import android.content.Context;

/**
 * Abstract host giving scanner code a context, a lifecycle and keyed int storage.
 */
abstract class ScannerHost {
    public ScannerHost() {}

    public abstract Context getContext();
    public abstract androidx.lifecycle.g_2 getLifecycle();
    public abstract boolean containsKey(String key);
    public abstract void storeInt(String key, int value);
}
