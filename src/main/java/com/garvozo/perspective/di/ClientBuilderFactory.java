package com.garvozo.perspective.di;

import com.garvozo.perspective.certificates.CombinedTrustManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ClientBuilderFactory implements Factory<k.a0.a> {

  private final NetworkModule networkModule;

  private final Provider<k.c_2> cacheProvider;

  private final Provider<k.j0.a> loggingInterceptorProvider;

  private final Provider<CombinedTrustManager> trustManagerProvider;

  public ClientBuilderFactory(NetworkModule networkModule, Provider<k.c_2> cacheProvider,
      Provider<k.j0.a> loggingInterceptorProvider, Provider<CombinedTrustManager> trustManagerProvider) {
    this.networkModule = networkModule;
    this.cacheProvider = cacheProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.trustManagerProvider = trustManagerProvider;
  }

  public static ClientBuilderFactory create(NetworkModule networkModule, Provider<k.c_2> cacheProvider,
      Provider<k.j0.a> loggingInterceptorProvider, Provider<CombinedTrustManager> trustManagerProvider) {
    return new ClientBuilderFactory(networkModule, cacheProvider, loggingInterceptorProvider, trustManagerProvider);
  }

  @Override
  public k.a0.a get() {
    // All three inputs are resolved before the module runs, so a failing provider aborts get()
    // before createClientBuilder is called.
    return provideClientBuilder(networkModule, cacheProvider.get(), loggingInterceptorProvider.get(), trustManagerProvider.get());
  }

  public static k.a0.a provideClientBuilder(NetworkModule instance,
      k.c_2 cache, k.j0.a loggingInterceptor, CombinedTrustManager trustManager) {
    // Returns the k.a0.a builder that RetrofitFactory consumes; a null result throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(instance.createClientBuilder(cache, loggingInterceptor, trustManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
