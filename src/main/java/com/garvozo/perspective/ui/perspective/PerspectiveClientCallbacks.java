package com.garvozo.perspective.ui.perspective;

import androidx.browser.customtabs.CustomTabsClient;

/**
 * Receiver of page-update and connected notifications.
 */
public interface PerspectiveClientCallbacks {

    void onPageUpdate(CustomTabsClient update);

    void onConnected();

}
