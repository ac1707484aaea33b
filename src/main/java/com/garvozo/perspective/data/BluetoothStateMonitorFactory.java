/*
 * Dagger factory that wraps the Application provider. On each get() it resolves the provider and
 * constructs a new BluetoothStateMonitor, keeping no instance of its own between calls.
 */
package com.garvozo.perspective.data;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BluetoothStateMonitorFactory implements Factory<BluetoothStateMonitor> {
  private final Provider<Application> application;

  public BluetoothStateMonitorFactory(Provider<Application> application) {
    this.application = application;
  }

  @Override
  public BluetoothStateMonitor get() {
    return new BluetoothStateMonitor(application.get());
  }

  public static BluetoothStateMonitorFactory create(Provider<Application> application) {
    return new BluetoothStateMonitorFactory(application);
  }
}
