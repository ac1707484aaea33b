package com.garvozo.perspective.di;

import com.garvozo.perspective.AppDispatchers;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Supplies the CoroutineDispatcher that the module's provideIoDispatcher returns for the
 * AppDispatchers from the provider. Each get() calls the module again.
 */
public final class CoroutineScopeFactory implements Factory<CoroutineDispatcher> {
  private final DatabaseModule module;

  private final Provider<AppDispatchers> appProvider;

  public CoroutineScopeFactory(DatabaseModule module, Provider<AppDispatchers> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public CoroutineDispatcher get() {
    return provideCoroutineScope(module, appProvider.get());
  }

  public static CoroutineScopeFactory create(DatabaseModule module,
      Provider<AppDispatchers> appProvider) {
    return new CoroutineScopeFactory(module, appProvider);
  }

  public static CoroutineDispatcher provideCoroutineScope(DatabaseModule instance, AppDispatchers app) {
    return Preconditions.checkNotNull(instance.ioDispatcher(app), "Cannot return null from a non-@Nullable @Provides method");
  }
}
