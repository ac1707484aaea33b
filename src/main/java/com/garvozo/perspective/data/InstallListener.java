/*
 * Broadcast receiver that reads the "referrer" extra and, when it contains "deepLink=", saves part
 * of it as the install referral. A null intent or a missing extra leaves rawData null, so nothing
 * is saved.
 */
package com.garvozo.perspective.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvozo.perspective.AppComponentStore;

import timber.log.Timber;

public final class InstallListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String deepLink = null;
        String rawData = intent != null ? intent.getStringExtra("referrer") : null;
        Timber.d("Received intent: " + rawData);

        // the value after "=" is stored as the install referral
        if (rawData != null && rawData.contains("deepLink="))
            deepLink = rawData.split("=", -1)[1];

        if (deepLink != null) {
            AppComponentStore.Companion.getAppComponent().settingsRepository().save(PreferenceSetting.InstallReferralSetting.INSTANCE, deepLink);
        }
    }
}
