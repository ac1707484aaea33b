/*
 * Dagger factory that builds a DeviceId from the SettingsRepository provider. Each get() resolves
 * the repository again and returns a new DeviceId, so this class holds no identifier itself.
 */
package com.garvozo.perspective.data;

import com.garvozo.perspective.data.repo.SettingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceIdFactory implements Factory<DeviceId> {
  private final Provider<SettingsRepository> settingsRepository;

  public DeviceIdFactory(Provider<SettingsRepository> settingsRepository) {
    this.settingsRepository = settingsRepository;
  }

  @Override
  public DeviceId get() {
    return new DeviceId(settingsRepository.get());
  }

  public static DeviceIdFactory create(Provider<SettingsRepository> settingsRepository) {
    return new DeviceIdFactory(settingsRepository);
  }
}
