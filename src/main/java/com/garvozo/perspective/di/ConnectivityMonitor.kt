/*
 * Answers whether a network is connected by asking ConnectivityManager on each call; it remembers
 * no earlier answer and does not listen for changes.
 */
package com.garvozo.perspective.di

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager

/**
 * Tells whether the device has a connected network right now.
 */
class ConnectivityMonitor(application: Application) {

    private val connectivityManager =
        application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * With no active network, activeNetworkInfo is null, and the comparison with true yields
     * false.
     */
    @Suppress("DEPRECATION")
    fun isConnected(): Boolean = connectivityManager.activeNetworkInfo?.isConnected == true
}
