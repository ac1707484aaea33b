package com.garvozo.perspective.di;

import com.garvozo.perspective.ui.perspective.action.ClientActionFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides ClientActionFactory, built by AppModule from an e.a.c.f_2 instance.
 */
public final class ApplicationsFragment implements Factory<ClientActionFactory> {

  private final AppModule appModule;

  private final Provider<e.a.c.f_2> gsonProvider;

  public ApplicationsFragment(AppModule appModule, Provider<e.a.c.f_2> gsonProvider) {
    this.appModule = appModule;
    this.gsonProvider = gsonProvider;
  }

  public static ClientActionFactory provideClientActionFactory(
      AppModule appModule,
      e.a.c.f_2 gson) {
    return Preconditions.checkNotNull(
        appModule.provideClientActionFactory(gson),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationsFragment create(AppModule appModule, Provider<e.a.c.f_2> gson) {
    return new ApplicationsFragment(appModule, gson);
  }

  @Override
  public ClientActionFactory get() {
    // The e.a.c.f_2 instance is resolved on each get(); the provider passed to create decides
    // which instance feeds it.
    return provideClientActionFactory(appModule, gsonProvider.get());
  }
}
