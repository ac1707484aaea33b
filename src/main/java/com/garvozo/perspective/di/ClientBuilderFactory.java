/*
 * Produces an OkHttpClient.Builder by resolving a Cache, an HttpLoggingInterceptor and a
 * CombinedTrustManager and passing them, with NetworkModule, to createClientBuilder.
 * HttpCacheFactory and LoggingInterceptorFactory in this package yield the first two types, so
 * resolving the providers here may trigger their module calls. No result is kept, so each get()
 * calls createClientBuilder again.
 */
package com.garvozo.perspective.di;

import com.garvozo.perspective.certificates.CombinedTrustManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import okhttp3.Cache;
import okhttp3.logging.HttpLoggingInterceptor;

public final class ClientBuilderFactory implements Factory<OkHttpClient.Builder> {

  private final NetworkModule networkModule;

  /**
   * Resolved on every get(); a Cache of this type is what HttpCacheFactory builds from the
   * Application.
   */
  private final Provider<Cache> cacheProvider;

  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  private final Provider<CombinedTrustManager> trustManagerProvider;

  public ClientBuilderFactory(NetworkModule networkModule, Provider<Cache> cacheProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider, Provider<CombinedTrustManager> trustManagerProvider) {
    this.networkModule = networkModule;
    this.cacheProvider = cacheProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.trustManagerProvider = trustManagerProvider;
  }

  public static ClientBuilderFactory create(NetworkModule networkModule, Provider<Cache> cacheProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider, Provider<CombinedTrustManager> trustManagerProvider) {
    return new ClientBuilderFactory(networkModule, cacheProvider, loggingInterceptorProvider, trustManagerProvider);
  }

  @Override
  public OkHttpClient.Builder get() {
    // Arguments resolve in the order cache, logging interceptor, trust manager. A failure in an
    // earlier provider stops the later ones and the module call.
    return provideClientBuilder(networkModule, cacheProvider.get(), loggingInterceptorProvider.get(), trustManagerProvider.get());
  }

  public static OkHttpClient.Builder provideClientBuilder(NetworkModule instance,
      Cache cache, HttpLoggingInterceptor loggingInterceptor, CombinedTrustManager trustManager) {
    // Returns the OkHttpClient.Builder builder that OkHttpClientFactory consumes; a null result throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(instance.createClientBuilder(cache, loggingInterceptor, trustManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
