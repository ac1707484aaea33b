/*
 * A bound service that only hands every client the same shared Binder instance.
 */
package com.garvozo.perspective.ui.perspective

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

class KeepAliveService : Service() {

  companion object {
    private val binder = Binder()
  }

  override fun onBind(intent: Intent) = binder

}
