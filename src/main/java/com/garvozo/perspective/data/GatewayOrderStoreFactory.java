/*
 * Dagger factory creating a GatewayOrderStore around the SettingsRepository. Nothing is cached:
 * each get() resolves the provider and wraps the result in a new store, and create() merely
 * forwards to the constructor.
 */
package com.garvozo.perspective.data;

import com.garvozo.perspective.data.repo.SettingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GatewayOrderStoreFactory implements Factory<GatewayOrderStore> {
  private final Provider<SettingsRepository> settingsRepository;

  public GatewayOrderStoreFactory(Provider<SettingsRepository> settingsRepository) {
    this.settingsRepository = settingsRepository;
  }

  @Override
  public GatewayOrderStore get() {
    return new GatewayOrderStore(settingsRepository.get());
  }

  public static GatewayOrderStoreFactory create(Provider<SettingsRepository> settingsRepository) {
    return new GatewayOrderStoreFactory(settingsRepository);
  }
}
