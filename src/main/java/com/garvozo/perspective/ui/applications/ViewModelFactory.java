/*
 * Builds an ApplicationsViewModel from five providers: the applications and gateway repositories,
 * a GatewayOrderStore, a GatewaySync and the ApplicationFlowCoordinator. The constructor only
 * stores the providers; each get() resolves all five and constructs a new view model, so no view
 * model is shared between calls. The class shares its simple name with
 * com.garvozo.perspective.ui.ViewModelFactory but lives in a different package and builds only
 * this one type.
 */
package com.garvozo.perspective.ui.applications;

import com.garvozo.perspective.data.GatewayOrderStore;
import com.garvozo.perspective.data.GatewaySync;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ViewModelFactory implements Factory<ApplicationsViewModel> {

  private final Provider<com.garvozo.perspective.data.repo.ApplicationsRepository> preferencesProvider;

  private final Provider<com.garvozo.perspective.data.repo.GatewayRepository> storeProvider;

  private final Provider<GatewayOrderStore> sessionProvider;

  private final Provider<GatewaySync> eventsProvider;

  private final Provider<com.garvozo.perspective.ui.ApplicationFlowCoordinator> routerProvider;

  public ViewModelFactory(Provider<com.garvozo.perspective.data.repo.ApplicationsRepository> preferencesProvider,
      Provider<com.garvozo.perspective.data.repo.GatewayRepository> storeProvider,
      Provider<GatewayOrderStore> sessionProvider, Provider<GatewaySync> eventsProvider,
      Provider<com.garvozo.perspective.ui.ApplicationFlowCoordinator> routerProvider) {
    this.preferencesProvider = preferencesProvider;
    this.storeProvider = storeProvider;
    this.sessionProvider = sessionProvider;
    this.eventsProvider = eventsProvider;
    this.routerProvider = routerProvider;
  }

  public static ViewModelFactory create(
      Provider<com.garvozo.perspective.data.repo.ApplicationsRepository> preferencesProvider,
      Provider<com.garvozo.perspective.data.repo.GatewayRepository> storeProvider,
      Provider<GatewayOrderStore> sessionProvider, Provider<GatewaySync> eventsProvider,
      Provider<com.garvozo.perspective.ui.ApplicationFlowCoordinator> routerProvider) {
    return new ViewModelFactory(preferencesProvider, storeProvider, sessionProvider, eventsProvider, routerProvider);
  }

  @Override
  public ApplicationsViewModel get() {
    // Providers resolve left to right; if one throws, the later ones are not resolved and no view
    // model is made.
    return new ApplicationsViewModel(preferencesProvider.get(), storeProvider.get(), sessionProvider.get(), eventsProvider.get(), routerProvider.get());
  }
}
