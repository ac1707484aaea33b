/*
 * Supplies AppDispatchers by resolving an RxSchedulers from schedulersProvider and handing it to
 * AppModule.applicationDispatchers. The static create and the constructor take the same two
 * arguments and store them without checks, so a null module or provider fails only when get()
 * runs.
 */
package com.garvozo.perspective.di;

import com.garvozo.perspective.AppDispatchers;
import com.garvozo.perspective.RxSchedulers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppDispatchersFactory implements Factory<AppDispatchers> {

  private final AppModule appModule;

  private final Provider<RxSchedulers> schedulersProvider;

  public AppDispatchersFactory(AppModule appModule, Provider<RxSchedulers> schedulersProvider) {
    this.appModule = appModule;
    this.schedulersProvider = schedulersProvider;
  }

  public static AppDispatchersFactory create(AppModule appModule,
      Provider<RxSchedulers> schedulersProvider) {
    return new AppDispatchersFactory(appModule, schedulersProvider);
  }

  @Override
  public AppDispatchers get() {
    // Nothing is cached here, so every get() resolves the schedulers again and calls the module
    // method anew.
    return provideAppDispatchers(appModule, schedulersProvider.get());
  }

  public static AppDispatchers provideAppDispatchers(AppModule instance, RxSchedulers schedulers) {
    // A null from applicationDispatchers throws NullPointerException here.
    return Preconditions.checkNotNull(instance.applicationDispatchers(schedulers), "Cannot return null from a non-@Nullable @Provides method");
  }
}
