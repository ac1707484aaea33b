package com.garvozo.perspective.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvozo.perspective.AppComponentStore;

public final class InstallListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String deepLink = null;
        String rawData = intent != null ? intent.getStringExtra("referrer") : null;
        o.a.a.g("Received intent: " + rawData);

        // the value after "=" is stored as the install referral
        if (rawData != null && j.f0.m_2.M(rawData, "deepLink=", false, 2, null))
            deepLink = (String) j.f0.m_2.s0(rawData, new String[]{"="}, false, 0, 6, null).get(1);

        if (deepLink != null) {
            AppComponentStore.Companion.getComponent().settings().set(PreferenceSetting.InstallReferralSetting.INSTANCE, deepLink);
        }
    }
}
