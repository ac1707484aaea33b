/*
 * Dagger factory for AppConfigInstaller that holds four providers and resolves all of them on each
 * get(). The static create method only forwards to the constructor, so both routes produce
 * identical factories with no shared state.
 */
package com.garvozo.perspective.data;

import com.garvozo.perspective.GatewayHelperFactory;
import com.garvozo.perspective.RxSchedulers;
import com.garvozo.perspective.data.repo.ApplicationsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppConfigInstallerFactory implements Factory<AppConfigInstaller> {
  private final Provider<AppRestrictions> appRestrictions;

  private final Provider<ApplicationsRepository> applicationsRepository;

  private final Provider<GatewayHelperFactory> gatewayHelperFactory;

  private final Provider<RxSchedulers> schedulers;

  public AppConfigInstallerFactory(Provider<AppRestrictions> appRestrictions,
      Provider<ApplicationsRepository> applicationsRepository,
      Provider<GatewayHelperFactory> gatewayHelperFactory, Provider<RxSchedulers> schedulers) {
    this.appRestrictions = appRestrictions;
    this.applicationsRepository = applicationsRepository;
    this.gatewayHelperFactory = gatewayHelperFactory;
    this.schedulers = schedulers;
  }

  /**
   * Providers are read left to right (appRestrictions, applicationsRepository,
   * gatewayHelperFactory, schedulers), matching the AppConfigInstaller constructor. If one of them
   * throws, the later ones are never asked and no installer is built. This list must change
   * together with that constructor.
   */
  @Override
  public AppConfigInstaller get() {
    return new AppConfigInstaller(appRestrictions.get(), applicationsRepository.get(), gatewayHelperFactory.get(), schedulers.get());
  }

  public static AppConfigInstallerFactory create(Provider<AppRestrictions> appRestrictions,
      Provider<ApplicationsRepository> applicationsRepository,
      Provider<GatewayHelperFactory> gatewayHelperFactory, Provider<RxSchedulers> schedulers) {
    return new AppConfigInstallerFactory(appRestrictions, applicationsRepository, gatewayHelperFactory, schedulers);
  }
}
