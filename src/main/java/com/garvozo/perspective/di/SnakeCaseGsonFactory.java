/*
 * Supplies a second Gson, made by NetworkModule.provideSnakeCaseGson rather than provideGson. Its
 * output has the same type as GsonFactory's but comes from a different module method.
 */
package com.garvozo.perspective.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.google.gson.Gson;

public final class SnakeCaseGsonFactory implements Factory<Gson> {

  private final NetworkModule networkModule;

  public SnakeCaseGsonFactory(NetworkModule networkModule) {
    this.networkModule = networkModule;
  }

  @Override
  public Gson get() {
    return provideSnakeCaseGson(networkModule);
  }

  public static SnakeCaseGsonFactory create(NetworkModule networkModule) {
    return new SnakeCaseGsonFactory(networkModule);
  }

  /**
   * Each call asks the module again; a null result raises NullPointerException with the fixed
   * message.
   */
  public static Gson provideSnakeCaseGson(NetworkModule instance) {
    return Preconditions.checkNotNull(instance.provideSnakeCaseGson(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
