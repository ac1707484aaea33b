/*
 * Supplies a Gson by calling NetworkModule.provideGson each time get() runs; the module is the
 * only input.
 */
package com.garvozo.perspective.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.google.gson.Gson;

public final class GsonFactory implements Factory<Gson> {

  private final NetworkModule networkModule;

  public GsonFactory(NetworkModule networkModule) {
    this.networkModule = networkModule;
  }

  public static GsonFactory create(NetworkModule networkModule) {
    return new GsonFactory(networkModule);
  }

  @Override
  public Gson get() {
    // No instance is cached here, so whether callers share one Gson rests on how this factory is
    // bound.
    return provideGson(networkModule);
  }

  public static Gson provideGson(NetworkModule instance) {
    // Shares the type Gson with SnakeCaseGsonFactory; a null from provideGson throws here.
    return Preconditions.checkNotNull(instance.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
