package com.garvozo.perspective.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GsonFactory implements Factory<e.a.c.f_2> {

  private final NetworkModule networkModule;

  public GsonFactory(NetworkModule networkModule) {
    this.networkModule = networkModule;
  }

  public static GsonFactory create(NetworkModule networkModule) {
    return new GsonFactory(networkModule);
  }

  @Override
  public e.a.c.f_2 get() {
    return provideGson(networkModule);
  }

  public static e.a.c.f_2 provideGson(NetworkModule instance) {
    // Shares the type e.a.c.f_2 with SnakeCaseGsonFactory; a null from provideGson throws here.
    return Preconditions.checkNotNull(instance.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
