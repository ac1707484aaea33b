/*
 * Hands out the Application held by AppModule, read through application() on every get() and
 * null-checked before it is returned.
 */
package com.garvozo.perspective.di;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationProviderFactory implements Factory<Application> {

  private final AppModule appModule;

  public ApplicationProviderFactory(AppModule appModule) {
    this.appModule = appModule;
  }

  @Override
  public Application get() {
    return provideApplication(appModule);
  }

  public static Application provideApplication(AppModule instance) {
    return Preconditions.checkNotNull(instance.application(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * create mirrors the constructor and does not validate appModule; a null module fails at the
   * first get().
   */
  public static ApplicationProviderFactory create(AppModule appModule) {
    return new ApplicationProviderFactory(appModule);
  }
}
