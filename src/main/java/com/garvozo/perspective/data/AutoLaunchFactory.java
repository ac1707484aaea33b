/*
 * Dagger factory building AutoLaunch from five providers: the settings and applications
 * repositories, ApplicationSave, AppRestrictions and AppDispatchers. Every get() resolves all five
 * and constructs a new AutoLaunch, so nothing is kept between calls beyond the providers
 * themselves.
 */
package com.garvozo.perspective.data;

import com.garvozo.perspective.AppDispatchers;
import com.garvozo.perspective.ApplicationSave;
import com.garvozo.perspective.data.repo.ApplicationsRepository;
import com.garvozo.perspective.data.repo.SettingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AutoLaunchFactory implements Factory<AutoLaunch> {
  private final Provider<SettingsRepository> settingsRepository;

  private final Provider<ApplicationsRepository> applicationsRepository;

  private final Provider<ApplicationSave> applicationSave;

  private final Provider<AppRestrictions> appRestrictions;

  private final Provider<AppDispatchers> dispatchers;

  public AutoLaunchFactory(Provider<SettingsRepository> settingsRepository,
      Provider<ApplicationsRepository> applicationsRepository, Provider<ApplicationSave> applicationSave,
      Provider<AppRestrictions> appRestrictions, Provider<AppDispatchers> dispatchers) {
    this.settingsRepository = settingsRepository;
    this.applicationsRepository = applicationsRepository;
    this.applicationSave = applicationSave;
    this.appRestrictions = appRestrictions;
    this.dispatchers = dispatchers;
  }

  /**
   * Providers are resolved left to right before the constructor runs. If one of them throws, the
   * later ones are never asked and no AutoLaunch is made.
   */
  @Override
  public AutoLaunch get() {
    return new AutoLaunch(settingsRepository.get(), applicationsRepository.get(), applicationSave.get(), appRestrictions.get(), dispatchers.get());
  }

  /**
   * Equivalent to calling the constructor with the same five providers.
   */
  public static AutoLaunchFactory create(Provider<SettingsRepository> settingsRepository,
      Provider<ApplicationsRepository> applicationsRepository, Provider<ApplicationSave> applicationSave,
      Provider<AppRestrictions> appRestrictions, Provider<AppDispatchers> dispatchers) {
    return new AutoLaunchFactory(settingsRepository, applicationsRepository, applicationSave, appRestrictions, dispatchers);
  }
}
