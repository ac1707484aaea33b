/*
 * Keeps at most one Custom Tabs service binding per manager and remembers the connected client. A
 * callback set after the connection is made still receives the client at once. connect binds once
 * until disconnect clears the connection, and disconnect also forgets the client. The static open
 * launches a Custom Tab and falls back when no activity can show it.
 */
package com.garvozo.perspective.ui.perspective

import android.app.Activity
import android.content.ActivityNotFoundException
import android.net.Uri
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent

/**
 * Binds the browser's Custom Tabs service for an activity and tells [Callback] when it connects
 * and disconnects; [WeakServiceConnection] brings those events here.
 */
class TabSessionManager : CustomTabsServiceCallbacks {

    interface Callback {
        fun onServiceConnected(client: CustomTabsClient)

        fun onServiceDisconnected()
    }

    private var callback: Callback? = null
    private var client: CustomTabsClient? = null
    private var connection: WeakServiceConnection? = null

    fun setCallback(callback: Callback?) {
        this.callback = callback
        // A callback set after the service connected is told immediately. Passing null only stops
        // further events.
        client?.let { callback?.onServiceConnected(it) }
    }

    /**
     * Binds the Custom Tabs service of the default browser that has one; nothing happens when
     * none has.
     */
    fun connect(activity: Activity) {
        // A second connect before disconnect is ignored.
        if (connection != null) return
        val packageName = CustomTabsClient.getPackageName(activity, null) ?: return
        val serviceConnection = WeakServiceConnection(this)
        // The connection is kept only when binding succeeded, so a failed bind lets a later
        // connect try again.
        if (CustomTabsClient.bindCustomTabsService(activity, packageName, serviceConnection)) {
            connection = serviceConnection
        }
    }

    fun disconnect(activity: Activity) {
        connection?.let { activity.unbindService(it) }
        connection = null
        client = null
    }

    override fun onServiceConnected(client: CustomTabsClient) {
        this.client = client
        callback?.onServiceConnected(client)
    }

    override fun onServiceDisconnected() {
        client = null
        callback?.onServiceDisconnected()
    }

    companion object {
        /**
         * Opens [uri] in a Custom Tab; [fallback] opens it when no activity takes the tab.
         */
        fun open(activity: Activity, intent: CustomTabsIntent, uri: Uri, fallback: ((Activity, Uri) -> Unit)?) {
            try {
                intent.launchUrl(activity, uri)
            } catch (e: ActivityNotFoundException) {
                // Without a fallback, the original exception is rethrown.
                fallback?.invoke(activity, uri) ?: throw e
            }
        }
    }
}
