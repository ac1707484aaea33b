/*
 * Creates a ConnectivityMonitor from the Application on each get(), with no module method in
 * between.
 */
package com.garvozo.perspective.di;

import android.app.Application;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ConnectivityMonitorFactory implements Factory<ConnectivityMonitor> {

  private final Provider<Application> application;

  public ConnectivityMonitorFactory(Provider<Application> application) {
    this.application = application;
  }

  public static ConnectivityMonitorFactory create(Provider<Application> application) {
    return new ConnectivityMonitorFactory(application);
  }

  @Override
  public ConnectivityMonitor get() {
    // Every call constructs a fresh ConnectivityMonitor, and the Application passes through
    // without a null check, unlike the module-backed factories in this package.
    return new ConnectivityMonitor(application.get());
  }
}
