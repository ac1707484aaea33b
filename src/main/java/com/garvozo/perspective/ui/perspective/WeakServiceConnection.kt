package com.garvozo.perspective.ui.perspective

import android.content.ComponentName
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsServiceConnection
import java.lang.ref.WeakReference

/**
 * Service connection that holds its callback weakly and forwards connection events to it.
 */
class WeakServiceConnection(connectionCallback: CustomTabsServiceCallbacks): CustomTabsServiceConnection() {

    /**
     * The callback is held weakly so this connection doesn't keep its owner alive. Events that
     * arrive after the owner is collected are silently dropped.
     */
    private val callbackRef = WeakReference<CustomTabsServiceCallbacks>(connectionCallback)

    /**
     * Called when the service has connected
     */
    override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
        callbackRef.get()?.onServiceConnected(client)
    }

    /**
     * Called when the service has disconnected
     */
    override fun onServiceDisconnected(name: ComponentName) {
        callbackRef.get()?.onServiceDisconnected()
    }
}
