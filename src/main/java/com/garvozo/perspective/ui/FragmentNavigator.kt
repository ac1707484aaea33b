/*
 * Base for screens that swap fragments in one container; addFragment returns the random UUID it
 * used to name the back stack entry.
 */
package com.garvozo.perspective.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import java.util.UUID

abstract class FragmentNavigator(
        private val containerId: Int,
        private val fragmentManager: FragmentManager
) {

    fun addFragment(fragment: Fragment, tag: String): String {
        val entryName = UUID.randomUUID().toString()

        // A pop enter animation of 0 means a fragment returning from the back stack appears
        // without fading.
        fragmentManager.beginTransaction()
            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, 0, android.R.anim.fade_out)
            .replace(containerId, fragment, tag)
            .addToBackStack(entryName)
            .commit()
        return entryName
    }

    fun getFragmentManager(): FragmentManager {
        return fragmentManager
    }
}
