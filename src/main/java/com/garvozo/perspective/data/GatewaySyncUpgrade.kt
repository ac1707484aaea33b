/*
 * Task that starts a gateway sync when run, logging any error through Timber and ignoring success.
 */
package com.garvozo.perspective.data

import android.annotation.SuppressLint
import timber.log.Timber

class GatewaySyncUpgrade(private val gatewaySync: GatewaySync) : IndexedTask(1) {
    @SuppressLint("CheckResult")
    override fun run() {
        gatewaySync.syncObservable().subscribe({ }, { Timber.e(it) })
    }

}
