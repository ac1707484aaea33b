/*
 * Supplies the Map from ApplicationPath to String by calling AppModule.applicationPaths each time
 * get() runs; the module is its only input.
 */
package com.garvozo.perspective.di;

import com.garvozo.perspective.shared.model.ApplicationPath;

import java.util.Map;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationPathsFactory implements Factory<Map<ApplicationPath, String>> {

  private final AppModule appModule;

  public ApplicationPathsFactory(AppModule appModule) {
    this.appModule = appModule;
  }

  public static ApplicationPathsFactory create(AppModule appModule) {
    return new ApplicationPathsFactory(appModule);
  }

  @Override
  public Map<ApplicationPath, String> get() {
    return provideApplicationPaths(appModule);
  }

  /**
   * The check inspects only the map reference: an empty map or one holding null values is returned
   * as is, while a null map raises NullPointerException.
   */
  public static Map<ApplicationPath, String> provideApplicationPaths(AppModule instance) {
    return Preconditions.checkNotNull(instance.applicationPaths(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
