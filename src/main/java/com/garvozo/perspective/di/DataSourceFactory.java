package com.garvozo.perspective.di;

import com.garvozo.perspective.data.RunnableProjectApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Not cached: every get() calls the module again with a fresh value from the session provider.
 */
public final class DataSourceFactory implements Factory<RunnableProjectApi> {
  private final ApiModule module;
  private final Provider<n.s> sessionProvider;

  public DataSourceFactory(ApiModule module, Provider<n.s> sessionProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
  }

  public static DataSourceFactory create(ApiModule module, Provider<n.s> sessionProvider) {
    return new DataSourceFactory(module, sessionProvider);
  }

  public static RunnableProjectApi provideDataSource(ApiModule module, n.s session) {
    // A null from the module throws a NullPointerException here, not later at the point of use.
    return Preconditions.checkNotNull(module.provideGatewayJsonApi(session), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public RunnableProjectApi get() {
    return provideDataSource(module, sessionProvider.get());
  }
}
