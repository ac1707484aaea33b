/*
 * Finishes an OkHttpClient.Builder into an OkHttpClient through NetworkModule.buildOkHttpClient,
 * with no caching of its own.
 */
package com.garvozo.perspective.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class OkHttpClientFactory implements Factory<OkHttpClient> {

  private final NetworkModule networkModule;

  private final Provider<OkHttpClient.Builder> builderProvider;

  /**
   * Holds the module and provider unchanged; nothing is read until get().
   */
  public OkHttpClientFactory(NetworkModule networkModule, Provider<OkHttpClient.Builder> builderProvider) {
    this.networkModule = networkModule;
    this.builderProvider = builderProvider;
  }

  /**
   * Static entry equivalent to the constructor.
   */
  public static OkHttpClientFactory create(NetworkModule networkModule, Provider<OkHttpClient.Builder> builder) {
    return new OkHttpClientFactory(networkModule, builder);
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(networkModule, builderProvider.get());
  }

  /**
   * Callable directly with a builder already in hand, bypassing the provider.
   */
  public static OkHttpClient provideOkHttpClient(NetworkModule instance, OkHttpClient.Builder builder) {
    // Produces OkHttpClient from the OkHttpClient.Builder supplied by ClientBuilderFactory; each get() pulls a builder
    // from the provider first.
    return Preconditions.checkNotNull(instance.buildOkHttpClient(builder), "Cannot return null from a non-@Nullable @Provides method");
  }
}
