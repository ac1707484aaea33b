/*
 * Dagger factory for UpgradeTrigger, which takes a GatewaySync and the SettingsRepository. Each
 * get() resolves both providers, sync first, and returns a new trigger; if either provider throws,
 * no trigger is made.
 */
package com.garvozo.perspective.data;

import com.garvozo.perspective.data.repo.SettingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UpgradeTriggerFactory implements Factory<UpgradeTrigger> {
  private final Provider<GatewaySync> sync;

  private final Provider<SettingsRepository> settingsRepository;

  public UpgradeTriggerFactory(Provider<GatewaySync> sync, Provider<SettingsRepository> settingsRepository) {
    this.sync = sync;
    this.settingsRepository = settingsRepository;
  }

  @Override
  public UpgradeTrigger get() {
    return new UpgradeTrigger(sync.get(), settingsRepository.get());
  }

  public static UpgradeTriggerFactory create(Provider<GatewaySync> sync, Provider<SettingsRepository> settingsRepository) {
    return new UpgradeTriggerFactory(sync, settingsRepository);
  }
}
