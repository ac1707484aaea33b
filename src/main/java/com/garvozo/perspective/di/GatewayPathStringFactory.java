package com.garvozo.perspective.di;

import com.garvozo.perspective.shared.model.GatewayPath;

/**
 * Supplies the String that the module's getGatewayUrl builds from the provided GatewayPath. A new
 * string is requested from the module on every get().
 */
public final class GatewayPathStringFactory implements f.a.d_2<String> {
  private final RetrofitModule module;

  private final i.a.a<GatewayPath> pathProvider;

  public GatewayPathStringFactory(RetrofitModule module, i.a.a<GatewayPath> pathProvider) {
    this.module = module;
    this.pathProvider = pathProvider;
  }

  @Override
  public String get() {
    return provideGatewayPathString(module, pathProvider.get());
  }

  public static GatewayPathStringFactory create(RetrofitModule module,
      i.a.a<GatewayPath> pathProvider) {
    return new GatewayPathStringFactory(module, pathProvider);
  }

  public static String provideGatewayPathString(RetrofitModule instance, GatewayPath path) {
    return f.a.g_2.c(instance.getGatewayUrl(path), "Cannot return null from a non-@Nullable @Provides method");
  }
}
