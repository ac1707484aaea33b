/*
 * Drives navigation between the screens of SettingsActivity. setupInitialFragment attaches the
 * activity to the base Navigator and puts SettingsFragment into the container on a fresh start
 * only. The other methods hand their work to created, which gives them the activity. Each open
 * method replaces the container's fragment with default animations and pushes the change onto the
 * back stack, which navigateBack pops.
 */
package com.garvozo.perspective.ui.settings

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.garvozo.perspective.ui.Navigator
import com.garvozo.perspective.ui.WebViewFragment
import com.garvozo.perspective.ui.organizegateways.OrganizeGatewaysFragment
import com.garvozo.perspectiveapp.R

class SettingsNavigator : Navigator<SettingsActivity>() {
    fun setupInitialFragment(activity: SettingsActivity, savedInstanceState: Bundle?) {
        super.attach(activity, savedInstanceState)
        // Set startup fragment, based off saved state or not
        if (savedInstanceState == null) {
            // On recreation the fragment manager restores its own fragments, so adding
            // SettingsFragment again would stack a second copy. This first transaction is not put
            // on the back stack.
            activity.supportFragmentManager.beginTransaction()
                    .setCustomAnimations(
                            R.anim.default_frag_enter,
                            R.anim.default_frag_exit,
                            R.anim.default_frag_pop_enter,
                            R.anim.default_frag_pop_exit
                    )
                    .replace(R.id.fragmentContainer, SettingsFragment(), "settingsTab")
                    .commit()
        }
    }

    /**
     * Undoes the latest open transaction and returns to the screen it replaced.
     */
    fun navigateBack() {
        created { it.supportFragmentManager.popBackStack() }
    }

    /**
     * addToBackStack lets Back or navigateBack return to the previous settings screen.
     */
    fun openAutoLaunch() {
        created {
            it.supportFragmentManager
                    .beginTransaction().withDefaultAnimations()
                    .replace(R.id.fragmentContainer, AutoLaunchFragment(), "autoLaunchTag")
                    .addToBackStack(null)
                    .commit()
        }
    }

    fun openCertificateList() {
        created {
            it.supportFragmentManager
                    .beginTransaction().withDefaultAnimations()
                    .replace(R.id.fragmentContainer, CertificateListFragment(), "certificateList")
                    .addToBackStack(null)
                    .commit()
        }
    }

    fun openWebsite() {
        // The intent is built at once but only started inside created, with the activity as the
        // context.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example"))
        created { it.startActivity(intent) }
    }

    @SuppressLint("CheckResult")
    fun openOrganizeGateways() {
        created {
            it.supportFragmentManager
                    .beginTransaction().withDefaultAnimations()
                    .replace(R.id.fragmentContainer, OrganizeGatewaysFragment(), "organizeGateways")
                    .addToBackStack(null)
                    .commit()
        }
    }

    /**
     * Opens the privacy policy in an in-app WebViewFragment on the back stack like the other
     * screens, not in an outside app as openWebsite does.
     */
    fun openPrivacyPolicy() {
        created {
            val fragment = WebViewFragment.newInstance(
                "https://vendor.example/privacypolicy", R.string.privacy_policy
            )
            it.supportFragmentManager
                    .beginTransaction().withDefaultAnimations()
                    .replace(R.id.fragmentContainer, fragment, "privacyPolicy")
                    .addToBackStack(null)
                    .commit()
        }
    }

    /**
     * Uses the two-lambda form of created. The first lambda starts SettingsActivity from the given
     * context, and the second is left empty.
     */
    fun openSettingsScreen(context: Context) {
        created({ context.startActivity(SettingsActivity.createIntent(context)) }) {
        }
    }
}
