/*
 * Adapts the ActionModule's gatewayHelper method to Dagger's Factory interface so a GatewayHelper
 * can be injected. Each get() pulls fresh arguments from the two providers and hands them to the
 * static provide method. That method forwards them to the module and rejects a null result.
 */
package com.garvozo.perspective.di;

import com.garvozo.perspective.GatewayHelperFactory;
import com.garvozo.perspective.shared.model.ApplicationPath;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

/**
 * Supplies a GatewayHelperFactory.GatewayHelper, built by the module's gatewayHelper
 * from a helper factory and an ApplicationPath.
 */
public final class PathResolverFactory implements Factory<GatewayHelperFactory.GatewayHelper> {
  private final ActionModule module;

  private final Provider<GatewayHelperFactory> helperFactoryProvider;

  private final Provider<ApplicationPath> pathProvider;

  public PathResolverFactory(ActionModule module, Provider<GatewayHelperFactory> helperFactoryProvider,
      Provider<ApplicationPath> pathProvider) {
    this.module = module;
    this.helperFactoryProvider = helperFactoryProvider;
    this.pathProvider = pathProvider;
  }

  @Override
  public GatewayHelperFactory.GatewayHelper get() {
    // Both providers are called on every get(), the helper factory first and then the path, so
    // whether the same instances come back depends on those providers, not on this class.
    return providePathResolver(module, helperFactoryProvider.get(), pathProvider.get());
  }

  public static PathResolverFactory create(ActionModule module, Provider<GatewayHelperFactory> helperFactoryProvider,
      Provider<ApplicationPath> pathProvider) {
    return new PathResolverFactory(module, helperFactoryProvider, pathProvider);
  }

  /**
   * Being static, this can be called without building a factory; a null from gatewayHelper fails
   * here with the given message instead of reaching the injection site.
   */
  public static GatewayHelperFactory.GatewayHelper providePathResolver(ActionModule instance, GatewayHelperFactory helperFactory,
      ApplicationPath path) {
    return Preconditions.checkNotNull(instance.gatewayHelper(helperFactory, path), "Cannot return null from a non-@Nullable @Provides method");
  }
}
