/*
 * Wraps the platform Vibrator behind one call that picks the API the running Android version
 * supports.
 */
package com.garvozo.perspective.data

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

/**
 * Device settings a project asks for; today the vibration of `native/vibrate`.
 */
class ProjectSettings(private val application: Application) {

    /**
     * Vibrates once for [durationMs] milliseconds; a device without a vibrator does nothing.
     */
    fun vibrate(durationMs: Long) {
        val vibrator = application.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        // VibrationEffect exists from API 26. On that branch createOneShot rejects a durationMs of
        // 0 or less with IllegalArgumentException, while older devices take the plain duration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(durationMs, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(durationMs)
        }
    }
}
