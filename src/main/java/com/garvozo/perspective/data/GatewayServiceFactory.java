/*
 * Dagger factory for GatewayService. The service takes the component's AppComponentApi, the
 * Application, both the RxSchedulers and AppDispatchers scheduling objects, and the
 * SettingsRepository. Each get() resolves all five providers and returns a new GatewayService.
 */
package com.garvozo.perspective.data;

import android.app.Application;

import com.garvozo.perspective.AppDispatchers;
import com.garvozo.perspective.RxSchedulers;
import com.garvozo.perspective.di.AppComponentApi;
import com.garvozo.perspective.data.repo.SettingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GatewayServiceFactory implements Factory<GatewayService> {
  private final Provider<AppComponentApi> appComponentApi;

  private final Provider<Application> application;

  private final Provider<RxSchedulers> schedulers;

  private final Provider<AppDispatchers> dispatchers;

  private final Provider<SettingsRepository> settingsRepository;

  public GatewayServiceFactory(Provider<AppComponentApi> appComponentApi, Provider<Application> application,
      Provider<RxSchedulers> schedulers, Provider<AppDispatchers> dispatchers,
      Provider<SettingsRepository> settingsRepository) {
    this.appComponentApi = appComponentApi;
    this.application = application;
    this.schedulers = schedulers;
    this.dispatchers = dispatchers;
    this.settingsRepository = settingsRepository;
  }

  /**
   * Both scheduler types are passed after the Application, in constructor order. Providers are
   * read left to right, so one that throws leaves the later ones unread and no service built.
   */
  @Override
  public GatewayService get() {
    return new GatewayService(appComponentApi.get(), application.get(), schedulers.get(), dispatchers.get(), settingsRepository.get());
  }

  /**
   * A plain forward to the constructor.
   */
  public static GatewayServiceFactory create(Provider<AppComponentApi> appComponentApi, Provider<Application> application,
      Provider<RxSchedulers> schedulers, Provider<AppDispatchers> dispatchers,
      Provider<SettingsRepository> settingsRepository) {
    return new GatewayServiceFactory(appComponentApi, application, schedulers, dispatchers, settingsRepository);
  }
}
