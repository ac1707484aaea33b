/*
 * Adds withDefaultAnimations to FragmentTransaction, which applies the app's four default
 * animations and returns the same transaction so calls can be chained.
 */
package com.garvozo.perspective.ui.settings

import androidx.fragment.app.FragmentTransaction
import com.garvozo.perspectiveapp.R

fun FragmentTransaction.withDefaultAnimations(): FragmentTransaction =
        applyDefaultAnimations()

private fun FragmentTransaction.applyDefaultAnimations(): FragmentTransaction {
    // The argument order is enter, exit, pop-enter, pop-exit, as setCustomAnimations expects.
    return this.setCustomAnimations(
        R.anim.default_frag_enter,
        R.anim.default_frag_exit,
        R.anim.default_frag_pop_enter,
        R.anim.default_frag_pop_exit
    )
}
