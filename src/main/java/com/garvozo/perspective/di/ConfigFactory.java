package com.garvozo.perspective.di;

/**
 * Supplies an n.s.b_2 from the module's provideRetrofitBuilder. The session value is read before
 * the string, and both are fetched on every get().
 */
public final class ConfigFactory implements f.a.d_2<n.s.b_2> {
  private final RetrofitModule module;

  private final i.a.a<k.a0> sessionProvider;

  private final i.a.a<String> stringProvider;

  public ConfigFactory(RetrofitModule module, i.a.a<k.a0> sessionProvider, i.a.a<String> stringProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
    this.stringProvider = stringProvider;
  }

  @Override
  public n.s.b_2 get() {
    return provideConfig(module, sessionProvider.get(), stringProvider.get());
  }

  public static ConfigFactory create(RetrofitModule module, i.a.a<k.a0> sessionProvider,
      i.a.a<String> stringProvider) {
    return new ConfigFactory(module, sessionProvider, stringProvider);
  }

  public static n.s.b_2 provideConfig(RetrofitModule instance, k.a0 session, String string) {
    return f.a.g_2.c(instance.provideRetrofitBuilder(session, string), "Cannot return null from a non-@Nullable @Provides method");
  }
}
