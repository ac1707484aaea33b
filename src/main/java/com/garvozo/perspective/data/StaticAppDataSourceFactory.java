/*
 * Stateless Dagger factory. create() always hands back the single INSTANCE, yet get() builds a new
 * StaticAppDataSource on each call.
 */
package com.garvozo.perspective.data;

import dagger.internal.Factory;

public final class StaticAppDataSourceFactory implements Factory<StaticAppDataSource> {
  private static final StaticAppDataSourceFactory INSTANCE = new StaticAppDataSourceFactory();

  @Override
  public StaticAppDataSource get() {
    return new StaticAppDataSource();
  }

  public static StaticAppDataSourceFactory create() {
    return INSTANCE;
  }
}
