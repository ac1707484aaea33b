/*
 * Couples a Retrofit.Builder and a Gson into a Retrofit via RetrofitModule.gsonRetrofit; get()
 * pulls both from providers, while provideGsonRetrofit takes them directly for callers that
 * already hold them.
 */
package com.garvozo.perspective.di;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import retrofit2.Retrofit;
import com.google.gson.Gson;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import retrofit2.Retrofit;
import com.google.gson.Gson;
/**
 * Supplies an Retrofit from the module's gsonRetrofit, combining the config from one provider
 * with the value from the other. Both are read on every get(), config first.
 */
public final class GsonRetrofitFactory implements Factory<Retrofit> {
  private final RetrofitModule module;

  private final Provider<Retrofit.Builder> configProvider;

  private final Provider<Gson> gsonProvider;

  public GsonRetrofitFactory(RetrofitModule module, Provider<Retrofit.Builder> configProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.configProvider = configProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Retrofit get() {
    // Java evaluates arguments left to right, so the builder provider runs before the Gson
    // provider; if the first throws, the second is never asked.
    return provideGsonRetrofit(module, configProvider.get(), gsonProvider.get());
  }

  /**
   * Static counterpart of the constructor, taking the same three arguments.
   */
  public static GsonRetrofitFactory create(RetrofitModule module, Provider<Retrofit.Builder> configProvider,
      Provider<Gson> gsonProvider) {
    return new GsonRetrofitFactory(module, configProvider, gsonProvider);
  }

  public static Retrofit provideGsonRetrofit(RetrofitModule instance, Retrofit.Builder config,
      Gson gson) {
    // A null from gsonRetrofit becomes a NullPointerException here, so callers always get a
    // non-null Retrofit.
    return Preconditions.checkNotNull(instance.gsonRetrofit(config, gson), "Cannot return null from a non-@Nullable @Provides method");
  }
}
