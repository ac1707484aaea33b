package com.garvozo.perspective.ui.perspective;

/**
 * Receiver of page-update and connected notifications.
 */
public interface PerspectiveClientCallbacks {

    void onPageUpdate(c.c.b.c_2 update);

    void onConnected();

}
