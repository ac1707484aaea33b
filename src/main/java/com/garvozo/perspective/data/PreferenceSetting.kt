/*
 * Names each app preference and binds it to a typed key and default. Each setting is an object
 * whose key is built once, on first access, so the duplicate-name check in PreferenceKey runs once
 * per setting. Adding a setting that reuses a name fails when that setting is first touched.
 */
package com.garvozo.perspective.data

/**
 * The shared type parameter makes a setting's value type match its key's type.
 */
sealed class PreferenceSetting<T>(val setting: PreferenceKey<T>) {
    object InstallUuidSetting : PreferenceSetting<String>(PreferenceKey.StringKey("installUUID", ""))
    /**
     * The default of -1 is what a read returns before any app has been stored.
     */
    object AutoLaunchAppSetting : PreferenceSetting<Long>(PreferenceKey.LongKey("autoLaunchApp", -1L))
    object AutoLaunchRestrictionSetting : PreferenceSetting<String>(PreferenceKey.StringKey("autoLaunchAppRestriction", ""))
    object AutoLaunchEnabledSetting : PreferenceSetting<Boolean>(PreferenceKey.BooleanKey("autoLaunchEnabled", false))
    object GatewayOrderSetting : PreferenceSetting<String>(PreferenceKey.StringKey("gatewayOrder", ""))
    object InstallReferralSetting : PreferenceSetting<String>(PreferenceKey.StringKey("installReferral", ""))
    object DemoAppInstalledSetting : PreferenceSetting<Boolean>(PreferenceKey.BooleanKey("demoAppInstalled", false))
    object MulticastIpSetting : PreferenceSetting<String>(PreferenceKey.StringKey("multicastIP", "231.1.1.1"))
    object MulticastReceivePortSetting : PreferenceSetting<Int>(PreferenceKey.IntKey("multicastReceivePort", 4446))
    /**
     * The default 6000 ms is six seconds.
     */
    object MulticastScanTimeSetting : PreferenceSetting<Long>(PreferenceKey.LongKey("multicastScanTimeMs", 6000L))
    object UpgradeTriggerVersionSetting : PreferenceSetting<Int>(PreferenceKey.IntKey("upgradeTriggerVersion", 1))
}
