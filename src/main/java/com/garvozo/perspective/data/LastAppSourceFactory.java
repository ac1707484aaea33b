/*
 * Dagger factory that builds a LastAppSource around the SettingsRepository. Each get() resolves
 * the provider again and returns a new source, and create() forwards to the constructor.
 */
package com.garvozo.perspective.data;

import com.garvozo.perspective.data.repo.SettingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LastAppSourceFactory implements Factory<LastAppSource> {
  private final Provider<SettingsRepository> settingsRepository;

  public LastAppSourceFactory(Provider<SettingsRepository> settingsRepository) {
    this.settingsRepository = settingsRepository;
  }

  @Override
  public LastAppSource get() {
    return new LastAppSource(settingsRepository.get());
  }

  public static LastAppSourceFactory create(Provider<SettingsRepository> settingsRepository) {
    return new LastAppSourceFactory(settingsRepository);
  }
}
