package com.garvozo.perspective.di;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class HttpCacheFactory implements Factory<k.c_2> {

  private final NetworkModule networkModule;

  private final Provider<Application> application;

  public HttpCacheFactory(NetworkModule networkModule, Provider<Application> application) {
    this.networkModule = networkModule;
    this.application = application;
  }

  public static HttpCacheFactory create(NetworkModule networkModule, Provider<Application> application) {
    return new HttpCacheFactory(networkModule, application);
  }

  @Override
  public k.c_2 get() {
    // The Application is resolved per call; ClientBuilderFactory receives this k.c_2 through its
    // cacheProvider.
    return provideHttpCache(
        networkModule, application.get());
  }

  public static k.c_2 provideHttpCache(NetworkModule instance,
      Application app) {
    return Preconditions.checkNotNull(instance.provideHttpCache(app), "Cannot return null from a non-@Nullable @Provides method");
  }
}
