package com.garvozo.perspective.di;

import com.garvozo.perspective.AppDispatchers;

/**
 * Supplies the kotlinx.coroutines.c0 that the module's provideIoDispatcher returns for the
 * AppDispatchers from the provider. Each get() calls the module again.
 */
public final class CoroutineScopeFactory implements f.a.d_2<kotlinx.coroutines.c0> {
  private final DatabaseModule module;

  private final i.a.a<AppDispatchers> appProvider;

  public CoroutineScopeFactory(DatabaseModule module, i.a.a<AppDispatchers> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public kotlinx.coroutines.c0 get() {
    return provideCoroutineScope(module, appProvider.get());
  }

  public static CoroutineScopeFactory create(DatabaseModule module,
      i.a.a<AppDispatchers> appProvider) {
    return new CoroutineScopeFactory(module, appProvider);
  }

  public static kotlinx.coroutines.c0 provideCoroutineScope(DatabaseModule instance, AppDispatchers app) {
    return f.a.g_2.c(instance.provideIoDispatcher(app), "Cannot return null from a non-@Nullable @Provides method");
  }
}
