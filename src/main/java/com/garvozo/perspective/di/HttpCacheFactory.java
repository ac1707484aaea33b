/*
 * Builds an okhttp3 Cache by handing the Application to NetworkModule.provideHttpCache; whatever
 * directory and size the Cache gets are chosen inside that module method.
 */
package com.garvozo.perspective.di;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.Cache;

public final class HttpCacheFactory implements Factory<Cache> {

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
  public Cache get() {
    // The Application is resolved per call; ClientBuilderFactory receives this Cache through its
    // cacheProvider.
    return provideHttpCache(
        networkModule, application.get());
  }

  /**
   * Only the returned Cache is checked; the Application argument goes to the module unchecked, so
   * a null Application is the module's concern.
   */
  public static Cache provideHttpCache(NetworkModule instance,
      Application app) {
    return Preconditions.checkNotNull(instance.provideHttpCache(app), "Cannot return null from a non-@Nullable @Provides method");
  }
}
