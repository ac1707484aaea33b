/*
 * Supplies the AuthRedirectService binding from AppModule. get() and the static method take the
 * same single path, so both return whatever the module's authRedirectManager gives.
 */
package com.garvozo.perspective.di;

import com.garvozo.perspective.AuthRedirectService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AuthRedirectServiceFactory implements Factory<AuthRedirectService> {

  private final AppModule appModule;

  public AuthRedirectServiceFactory(AppModule appModule) {
    this.appModule = appModule;
  }

  @Override
  public AuthRedirectService get() {
    // Each call asks the module again; the app component wraps this factory in DoubleCheck, so
    // there the module runs once.
    return provideAuthRedirectService(appModule);
  }

  public static AuthRedirectService provideAuthRedirectService(AppModule instance) {
    // The result of authRedirectManager is what binds AuthRedirectService; a null result throws
    // NullPointerException here.
    return Preconditions.checkNotNull(instance.authRedirectManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AuthRedirectServiceFactory create(AppModule appModule) {
    return new AuthRedirectServiceFactory(appModule);
  }
}
