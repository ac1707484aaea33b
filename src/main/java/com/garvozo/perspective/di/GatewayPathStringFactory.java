package com.garvozo.perspective.di;

import com.garvozo.perspective.shared.model.GatewayPath;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

/**
 * Supplies the String that the module's gatewayUrl builds from the provided GatewayPath. A new
 * string is requested from the module on every get().
 */
public final class GatewayPathStringFactory implements Factory<String> {
  private final RetrofitModule module;

  private final Provider<GatewayPath> pathProvider;

  public GatewayPathStringFactory(RetrofitModule module, Provider<GatewayPath> pathProvider) {
    this.module = module;
    this.pathProvider = pathProvider;
  }

  @Override
  public String get() {
    return provideGatewayPathString(module, pathProvider.get());
  }

  public static GatewayPathStringFactory create(RetrofitModule module,
      Provider<GatewayPath> pathProvider) {
    return new GatewayPathStringFactory(module, pathProvider);
  }

  public static String provideGatewayPathString(RetrofitModule instance, GatewayPath path) {
    return Preconditions.checkNotNull(instance.gatewayUrl(path), "Cannot return null from a non-@Nullable @Provides method");
  }
}
