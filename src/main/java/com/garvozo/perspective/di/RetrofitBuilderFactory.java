/*
 * Combines an OkHttpClient and a base URL into a Retrofit.Builder through
 * RetrofitModule.retrofitBuilder. In GatewayComponent the URL comes from the gateway path and the
 * client from the parent, and the builder then feeds both Retrofits.
 */
package com.garvozo.perspective.di;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
/**
 * Supplies an Retrofit.Builder from the module's retrofitBuilder. The OkHttpClient is read before
 * the string, and both are fetched on every get().
 */
public final class RetrofitBuilderFactory implements Factory<Retrofit.Builder> {
  private final RetrofitModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<String> baseUrlProvider;

  /**
   * Stores the module and both providers as given; providers are not touched until get().
   */
  public RetrofitBuilderFactory(RetrofitModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<String> baseUrlProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.baseUrlProvider = baseUrlProvider;
  }

  @Override
  public Retrofit.Builder get() {
    return provideRetrofitBuilder(module, okHttpClientProvider.get(), baseUrlProvider.get());
  }

  /**
   * Static counterpart of the constructor, taking the same three arguments.
   */
  public static RetrofitBuilderFactory create(RetrofitModule module, Provider<OkHttpClient> okHttpClientProvider,
      Provider<String> baseUrlProvider) {
    return new RetrofitBuilderFactory(module, okHttpClientProvider, baseUrlProvider);
  }

  public static Retrofit.Builder provideRetrofitBuilder(RetrofitModule instance, OkHttpClient okHttpClient, String baseUrl) {
    // A null builder from the module throws NullPointerException with this message, so callers
    // never see null.
    return Preconditions.checkNotNull(instance.retrofitBuilder(okHttpClient, baseUrl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
