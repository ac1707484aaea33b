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
 * Supplies an Retrofit.Builder from the module's retrofitBuilder. The session value is read before
 * the string, and both are fetched on every get().
 */
public final class RetrofitBuilderFactory implements Factory<Retrofit.Builder> {
  private final RetrofitModule module;

  private final Provider<OkHttpClient> sessionProvider;

  private final Provider<String> stringProvider;

  public RetrofitBuilderFactory(RetrofitModule module, Provider<OkHttpClient> sessionProvider, Provider<String> stringProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
    this.stringProvider = stringProvider;
  }

  @Override
  public Retrofit.Builder get() {
    return provideRetrofitBuilder(module, sessionProvider.get(), stringProvider.get());
  }

  public static RetrofitBuilderFactory create(RetrofitModule module, Provider<OkHttpClient> sessionProvider,
      Provider<String> stringProvider) {
    return new RetrofitBuilderFactory(module, sessionProvider, stringProvider);
  }

  public static Retrofit.Builder provideRetrofitBuilder(RetrofitModule instance, OkHttpClient session, String string) {
    return Preconditions.checkNotNull(instance.retrofitBuilder(session, string), "Cannot return null from a non-@Nullable @Provides method");
  }
}
