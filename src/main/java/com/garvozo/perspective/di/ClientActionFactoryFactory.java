/*
 * Turns AppModule's actionDescriptions into the ClientActionFactory binding, feeding it a Gson
 * taken from the graph. The constructor and create() only store the module and the Gson provider.
 */
package com.garvozo.perspective.di;

import com.garvozo.perspective.ui.perspective.action.ClientActionFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import com.google.gson.Gson;

/**
 * Provides ClientActionFactory, built by AppModule from an Gson instance.
 */
public final class ClientActionFactoryFactory implements Factory<ClientActionFactory> {

  private final AppModule appModule;

  private final Provider<Gson> gsonProvider;

  public ClientActionFactoryFactory(AppModule appModule, Provider<Gson> gsonProvider) {
    this.appModule = appModule;
    this.gsonProvider = gsonProvider;
  }

  public static ClientActionFactory provideClientActionFactory(
      AppModule appModule,
      Gson gson) {
    // Whatever actionDescriptions returns for this Gson is the binding itself; a null result
    // throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        appModule.actionDescriptions(gson),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same as the constructor; the Gson provider is not read here.
   */
  public static ClientActionFactoryFactory create(AppModule appModule, Provider<Gson> gson) {
    return new ClientActionFactoryFactory(appModule, gson);
  }

  @Override
  public ClientActionFactory get() {
    // The Gson instance is resolved on each get(); the provider passed to create decides
    // which instance feeds it.
    return provideClientActionFactory(appModule, gsonProvider.get());
  }
}
