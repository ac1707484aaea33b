/*
 * Dagger factory that combines the Application and RxSchedulers providers into a new
 * AppRestrictions on every get(). The factory holds no instance itself, so every call yields a
 * distinct AppRestrictions.
 */
package com.garvozo.perspective.data;

import android.app.Application;

import com.garvozo.perspective.RxSchedulers;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppRestrictionsFactory implements Factory<AppRestrictions> {
  private final Provider<Application> application;

  private final Provider<RxSchedulers> schedulers;

  public AppRestrictionsFactory(Provider<Application> application, Provider<RxSchedulers> schedulers) {
    this.application = application;
    this.schedulers = schedulers;
  }

  @Override
  public AppRestrictions get() {
    return new AppRestrictions(application.get(), schedulers.get());
  }

  public static AppRestrictionsFactory create(Provider<Application> application, Provider<RxSchedulers> schedulers) {
    return new AppRestrictionsFactory(application, schedulers);
  }
}
