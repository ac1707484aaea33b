/*
 * Declares two callbacks, one taking the connected CustomTabsClient and one without arguments for
 * the disconnect.
 */
package com.garvozo.perspective.ui.perspective;

import androidx.browser.customtabs.CustomTabsClient;

/**
 * Receiver of Custom Tabs service connected and disconnected notifications.
 */
public interface CustomTabsServiceCallbacks {

    void onServiceConnected(CustomTabsClient client);

    void onServiceDisconnected();

}
