/*
 * Resolves a CoroutineDispatcher by handing AppDispatchers to DatabaseModule.ioDispatcher, either
 * through get() or through the static provideIoDispatcher.
 */
package com.garvozo.perspective.di;

import com.garvozo.perspective.AppDispatchers;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Supplies the CoroutineDispatcher that the module's ioDispatcher returns for the
 * AppDispatchers from the provider. Each get() calls the module again.
 */
public final class IoDispatcherFactory implements Factory<CoroutineDispatcher> {
  private final DatabaseModule module;

  private final Provider<AppDispatchers> appProvider;

  public IoDispatcherFactory(DatabaseModule module, Provider<AppDispatchers> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public CoroutineDispatcher get() {
    // AppDispatchers is fetched first; if that provider throws, the module is never reached.
    return provideIoDispatcher(module, appProvider.get());
  }

  public static IoDispatcherFactory create(DatabaseModule module,
      Provider<AppDispatchers> appProvider) {
    return new IoDispatcherFactory(module, appProvider);
  }

  public static CoroutineDispatcher provideIoDispatcher(DatabaseModule instance, AppDispatchers app) {
    // Guarantees a non-null dispatcher: a null from ioDispatcher throws NullPointerException with
    // the message.
    return Preconditions.checkNotNull(instance.ioDispatcher(app), "Cannot return null from a non-@Nullable @Provides method");
  }
}
