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
 * Supplies an Retrofit.Builder from the module's provideRetrofitBuilder. The session value is read before
 * the string, and both are fetched on every get().
 */
public final class ConfigFactory implements Factory<Retrofit.Builder> {
  private final RetrofitModule module;

  private final Provider<OkHttpClient> sessionProvider;

  private final Provider<String> stringProvider;

  public ConfigFactory(RetrofitModule module, Provider<OkHttpClient> sessionProvider, Provider<String> stringProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
    this.stringProvider = stringProvider;
  }

  @Override
  public Retrofit.Builder get() {
    return provideConfig(module, sessionProvider.get(), stringProvider.get());
  }

  public static ConfigFactory create(RetrofitModule module, Provider<OkHttpClient> sessionProvider,
      Provider<String> stringProvider) {
    return new ConfigFactory(module, sessionProvider, stringProvider);
  }

  public static Retrofit.Builder provideConfig(RetrofitModule instance, OkHttpClient session, String string) {
    return Preconditions.checkNotNull(instance.retrofitBuilder(session, string), "Cannot return null from a non-@Nullable @Provides method");
  }
}
