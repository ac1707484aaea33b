package com.garvozo.perspective.di;

/**
 * Supplies an n.s from the module's provideGsonRetrofit, combining the config from one provider
 * with the value from the other. Both are read on every get(), config first.
 */
public final class RepositoryFactory implements f.a.d_2<n.s> {
  private final RetrofitModule module;

  private final i.a.a<n.s.b_2> configProvider;

  private final i.a.a<e.a.c.f_2> clientProvider;

  public RepositoryFactory(RetrofitModule module, i.a.a<n.s.b_2> configProvider,
      i.a.a<e.a.c.f_2> clientProvider) {
    this.module = module;
    this.configProvider = configProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public n.s get() {
    return provideRepository(module, configProvider.get(), clientProvider.get());
  }

  public static RepositoryFactory create(RetrofitModule module, i.a.a<n.s.b_2> configProvider,
      i.a.a<e.a.c.f_2> clientProvider) {
    return new RepositoryFactory(module, configProvider, clientProvider);
  }

  public static n.s provideRepository(RetrofitModule instance, n.s.b_2 config,
      e.a.c.f_2 client) {
    return f.a.g_2.c(instance.provideGsonRetrofit(config, client), "Cannot return null from a non-@Nullable @Provides method");
  }
}
