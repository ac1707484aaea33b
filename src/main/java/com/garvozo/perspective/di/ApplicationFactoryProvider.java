package com.garvozo.perspective.di;

import com.garvozo.perspective.ApplicationFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationFactoryProvider implements Factory<ApplicationFactory> {

  private final AppModule appModule;

  public ApplicationFactoryProvider(AppModule appModule) {
    this.appModule = appModule;
  }

  @Override
  public ApplicationFactory get() {
    return provideApplicationFactory(appModule);
  }

  public static ApplicationFactory provideApplicationFactory(AppModule instance) {
    // The result of authRedirectManager is what binds ApplicationFactory; a null result throws
    // NullPointerException here.
    return Preconditions.checkNotNull(instance.authRedirectManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationFactoryProvider create(AppModule appModule) {
    return new ApplicationFactoryProvider(appModule);
  }
}
