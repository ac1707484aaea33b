/*
 * Turns settings actions into navigation calls on SettingsNavigator, one method per destination.
 * selectAutoLaunchApp alone also stores state, saving the chosen application through AutoLaunch
 * before going back. openSettings passes the caller's Context straight through to the navigator.
 */
package com.garvozo.perspective.ui.settings

import android.annotation.SuppressLint
import android.content.Context
import com.garvozo.perspective.data.AutoLaunch
import com.garvozo.perspective.data.model.ApplicationItem

class SettingsPresenter(
        private val settingsNavigator: SettingsNavigator,
        private val autoLaunch: AutoLaunch
) {

    /**
     * The app is saved before navigating back, so the choice is stored before this screen is left.
     */
    fun selectAutoLaunchApp(app: ApplicationItem) {
        autoLaunch.saveLastApp(app)
        settingsNavigator.navigateBack()
    }

    fun openAutoLaunch() {
        settingsNavigator.openAutoLaunch()
    }

    fun openCertificateList() {
        settingsNavigator.openCertificateList()
    }

    fun openWebsite() {
        settingsNavigator.openWebsite()
    }

    @SuppressLint("CheckResult")
    fun openOrganizeGateways() {
        settingsNavigator.openOrganizeGateways()
    }

    fun openPrivacyPolicy() {
        settingsNavigator.openPrivacyPolicy()
    }

    fun navigateBack() {
        settingsNavigator.navigateBack()
    }

    fun openSettings(context: Context) {
        settingsNavigator.openSettingsScreen(context)
    }
}
