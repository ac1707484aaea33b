/*
 * Supplies the HttpLoggingInterceptor by calling NetworkModule.provideLoggingInterceptor with no
 * arguments, so any logging level is fixed inside the module method rather than passed in.
 */
package com.garvozo.perspective.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.logging.HttpLoggingInterceptor;

public final class LoggingInterceptorFactory implements Factory<HttpLoggingInterceptor> {

  private final NetworkModule networkModule;

  public LoggingInterceptorFactory(NetworkModule networkModule) {
    this.networkModule = networkModule;
  }

  public static LoggingInterceptorFactory create(NetworkModule networkModule) {
    return new LoggingInterceptorFactory(networkModule);
  }

  @Override
  public HttpLoggingInterceptor get() {
    return provideLoggingInterceptor(networkModule);
  }

  /**
   * A null interceptor raises NullPointerException with the fixed message before any caller
   * receives it.
   */
  public static HttpLoggingInterceptor provideLoggingInterceptor(NetworkModule instance) {
    return Preconditions.checkNotNull(instance.provideLoggingInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
