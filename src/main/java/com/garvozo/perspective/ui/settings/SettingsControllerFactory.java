/*
 * Builds an AppSelectViewModel from the applications repository, the gateway repository and a
 * GatewayOrderStore. The three providers are stored at construction and resolved only inside
 * get(), so creating the factory touches no repository. Each get() makes a new AppSelectViewModel.
 * Whether its dependencies are shared with other view models, such as the ApplicationsViewModel
 * built from the same three types, rests on provider scoping.
 */
package com.garvozo.perspective.ui.settings;

import com.garvozo.perspective.data.GatewayOrderStore;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SettingsControllerFactory implements Factory<AppSelectViewModel> {

  private final Provider<com.garvozo.perspective.data.repo.ApplicationsRepository> repositoryProvider;

  private final Provider<com.garvozo.perspective.data.repo.GatewayRepository> storeProvider;

  private final Provider<GatewayOrderStore> sessionProvider;

  public SettingsControllerFactory(
      Provider<com.garvozo.perspective.data.repo.ApplicationsRepository> repositoryProvider,
      Provider<com.garvozo.perspective.data.repo.GatewayRepository> storeProvider,
      Provider<GatewayOrderStore> sessionProvider) {
    this.repositoryProvider = repositoryProvider;
    this.storeProvider = storeProvider;
    this.sessionProvider = sessionProvider;
  }

  public static SettingsControllerFactory create(
      Provider<com.garvozo.perspective.data.repo.ApplicationsRepository> repositoryProvider,
      Provider<com.garvozo.perspective.data.repo.GatewayRepository> storeProvider,
      Provider<GatewayOrderStore> sessionProvider) {
    return new SettingsControllerFactory(repositoryProvider, storeProvider, sessionProvider);
  }

  @Override
  public AppSelectViewModel get() {
    // Resolution runs left to right; an exception from one provider stops the rest and no view
    // model is created.
    return new AppSelectViewModel(repositoryProvider.get(), storeProvider.get(), sessionProvider.get());
  }
}
