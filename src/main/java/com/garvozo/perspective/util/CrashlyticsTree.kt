/*
 * Timber tree that forwards only ERROR-priority logs to Firebase Crashlytics. When a throwable is
 * given, it is recorded as a non-fatal exception and the message is dropped; otherwise only the
 * message text is logged.
 */
package com.garvozo.perspective.util

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

class CrashlyticsTree : Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {

        if (priority == Log.ERROR) {
            val crashlytics = FirebaseCrashlytics.getInstance()
            if (t != null) {
                crashlytics.recordException(t)
            } else {
                crashlytics.log(message)
            }
        }
    }
}
