/*
 * Supplies RunnableProjectApi to Dagger by asking ApiModule.gatewayJsonApi for it with a Retrofit
 * instance. get() pulls Retrofit from the provider and hands it to the static
 * provideRunnableProjectApi, which can also be called directly when a Retrofit is already at hand.
 * create is only a static form of the constructor.
 */
package com.garvozo.perspective.di;

import com.garvozo.perspective.data.RunnableProjectApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Not cached: every get() calls the module again with a fresh value from the Retrofit provider.
 */
public final class RunnableProjectApiFactory implements Factory<RunnableProjectApi> {
  private final ApiModule module;
  private final Provider<Retrofit> retrofitProvider;

  public RunnableProjectApiFactory(ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  public static RunnableProjectApiFactory create(ApiModule module, Provider<Retrofit> retrofitProvider) {
    return new RunnableProjectApiFactory(module, retrofitProvider);
  }

  public static RunnableProjectApi provideRunnableProjectApi(ApiModule module, Retrofit retrofit) {
    // A null from the module throws a NullPointerException here, not later at the point of use.
    return Preconditions.checkNotNull(module.gatewayJsonApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public RunnableProjectApi get() {
    // Retrofit is fetched first, so if that provider throws, the module is never called.
    return provideRunnableProjectApi(module, retrofitProvider.get());
  }
}
