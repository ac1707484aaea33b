/*
 * Dagger factory that makes an AccelerometerSource from the Application its Provider supplies. It
 * resolves the provider on every get(), so each call yields a separate source.
 */
package com.garvozo.perspective.data;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccelerometerSourceFactory implements Factory<AccelerometerSource> {
  private final Provider<Application> application;

  public AccelerometerSourceFactory(Provider<Application> application) {
    this.application = application;
  }

  @Override
  public AccelerometerSource get() {
    return new AccelerometerSource(application.get());
  }

  public static AccelerometerSourceFactory create(Provider<Application> application) {
    return new AccelerometerSourceFactory(application);
  }
}
