/*
 * Returns the primary locale from the resources' configuration for an Activity or a Fragment. It
 * takes locales[0] from API level N onward and falls back to the deprecated single locale field on
 * earlier levels.
 */
package com.garvozo.perspective.util.extensions

import android.app.Activity
import android.os.Build
import androidx.fragment.app.Fragment
import com.garvozo.perspective.util.isSdkAtLeast
import java.util.Locale

fun Activity.locale(): Locale {
    return if (isSdkAtLeast(Build.VERSION_CODES.N) ) {
        resources.configuration.locales[0]
    } else {
        @Suppress("DEPRECATION")
        resources.configuration.locale
    }
}
fun Fragment.locale(): Locale {
    // Fragment.resources throws IllegalStateException when the fragment isn't attached to a
    // context.
    return if (isSdkAtLeast(Build.VERSION_CODES.N) ) {
        resources.configuration.locales[0]
    } else {
        @Suppress("DEPRECATION")
        resources.configuration.locale
    }
}
