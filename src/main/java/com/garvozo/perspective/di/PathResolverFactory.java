package com.garvozo.perspective.di;

import com.garvozo.perspective.GatewayHelperFactory;
import com.garvozo.perspective.shared.model.ApplicationPath;

/**
 * Supplies a GatewayHelperFactory.GatewayHelper, built by the module's provideGatewayConnection
 * from a helper factory and an ApplicationPath.
 */
public final class PathResolverFactory implements f.a.d_2<GatewayHelperFactory.GatewayHelper> {
  private final ActionModule module;

  private final i.a.a<GatewayHelperFactory> helperFactoryProvider;

  private final i.a.a<ApplicationPath> pathProvider;

  public PathResolverFactory(ActionModule module, i.a.a<GatewayHelperFactory> helperFactoryProvider,
      i.a.a<ApplicationPath> pathProvider) {
    this.module = module;
    this.helperFactoryProvider = helperFactoryProvider;
    this.pathProvider = pathProvider;
  }

  @Override
  public GatewayHelperFactory.GatewayHelper get() {
    // Both providers are read on each call, the helper factory before the path. The module is
    // invoked again every time, so no helper is reused here.
    return providePathResolver(module, helperFactoryProvider.get(), pathProvider.get());
  }

  public static PathResolverFactory create(ActionModule module, i.a.a<GatewayHelperFactory> helperFactoryProvider,
      i.a.a<ApplicationPath> pathProvider) {
    return new PathResolverFactory(module, helperFactoryProvider, pathProvider);
  }

  public static GatewayHelperFactory.GatewayHelper providePathResolver(ActionModule instance, GatewayHelperFactory helperFactory,
      ApplicationPath path) {
    return f.a.g_2.c(instance.provideGatewayConnection(helperFactory, path), "Cannot return null from a non-@Nullable @Provides method");
  }
}
