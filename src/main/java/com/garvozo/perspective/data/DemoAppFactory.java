/*
 * Dagger factory for DemoApp, which receives a GatewaySync together with the applications, gateway
 * and settings repositories and AppRestrictions. Every get() resolves all five providers afresh
 * and builds a new DemoApp.
 */
package com.garvozo.perspective.data;

import com.garvozo.perspective.data.repo.ApplicationsRepository;
import com.garvozo.perspective.data.repo.GatewayRepository;
import com.garvozo.perspective.data.repo.SettingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DemoAppFactory implements Factory<DemoApp> {
  private final Provider<GatewaySync> sync;

  private final Provider<ApplicationsRepository> appRepo;

  private final Provider<GatewayRepository> gatewayRepo;

  private final Provider<AppRestrictions> appRestrictions;

  private final Provider<SettingsRepository> settingsRepo;

  public DemoAppFactory(Provider<GatewaySync> sync, Provider<ApplicationsRepository> appRepo,
      Provider<GatewayRepository> gatewayRepo, Provider<AppRestrictions> appRestrictions,
      Provider<SettingsRepository> settingsRepo) {
    this.sync = sync;
    this.appRepo = appRepo;
    this.gatewayRepo = gatewayRepo;
    this.appRestrictions = appRestrictions;
    this.settingsRepo = settingsRepo;
  }

  /**
   * Argument order must track the DemoApp constructor: sync, appRepo, gatewayRepo,
   * appRestrictions, settingsRepo. The providers are read left to right, so an exception from one
   * stops the rest and no DemoApp is made.
   */
  @Override
  public DemoApp get() {
    return new DemoApp(sync.get(), appRepo.get(), gatewayRepo.get(), appRestrictions.get(), settingsRepo.get());
  }

  public static DemoAppFactory create(Provider<GatewaySync> sync, Provider<ApplicationsRepository> appRepo,
      Provider<GatewayRepository> gatewayRepo, Provider<AppRestrictions> appRestrictions,
      Provider<SettingsRepository> settingsRepo) {
    return new DemoAppFactory(sync, appRepo, gatewayRepo, appRestrictions, settingsRepo);
  }
}
