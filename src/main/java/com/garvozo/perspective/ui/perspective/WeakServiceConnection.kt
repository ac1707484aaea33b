package com.garvozo.perspective.ui.perspective

import android.content.ComponentName
import java.lang.ref.WeakReference

/**
 * Service connection that holds its callback weakly and forwards connection events to it.
 */
class WeakServiceConnection(connectionCallback: PerspectiveClientCallbacks): c.c.b.e_2() {

    /**
     * The callback is held weakly so this connection doesn't keep its owner alive. Events that
     * arrive after the owner is collected are silently dropped.
     */
    private val callbackRef = WeakReference<PerspectiveClientCallbacks>(connectionCallback)

    /**
     * Called when the service has connected
     */
    override fun a(name: ComponentName, client: c.c.b.c_2) {
        callbackRef.get()?.onPageUpdate(client)
    }

    /**
     * Called when the service has disconnected
     */
    override fun onServiceDisconnected(name: ComponentName) {
        callbackRef.get()?.onConnected()
    }
}
