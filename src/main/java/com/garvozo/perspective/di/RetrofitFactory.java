package com.garvozo.perspective.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RetrofitFactory implements Factory<k.a0> {

  private final NetworkModule networkModule;

  private final Provider<k.a0.a> builderProvider;

  public RetrofitFactory(NetworkModule networkModule, Provider<k.a0.a> builderProvider) {
    this.networkModule = networkModule;
    this.builderProvider = builderProvider;
  }

  public static RetrofitFactory create(NetworkModule networkModule, Provider<k.a0.a> builder) {
    return new RetrofitFactory(networkModule, builder);
  }

  @Override
  public k.a0 get() {
    return provideRetrofit(networkModule, builderProvider.get());
  }

  public static k.a0 provideRetrofit(NetworkModule instance, k.a0.a builder) {
    // Produces k.a0 from the k.a0.a supplied by ClientBuilderFactory; each get() pulls a builder
    // from the provider first.
    return Preconditions.checkNotNull(instance.buildOkHttpClient(builder), "Cannot return null from a non-@Nullable @Provides method");
  }
}
