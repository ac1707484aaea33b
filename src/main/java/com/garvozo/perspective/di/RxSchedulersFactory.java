/*
 * Supplies RxSchedulers by resolving an AppExecutors from appExecutorsProvider and passing it to
 * AppModule.applicationSchedulers. AppDispatchersFactory and CertificateRepositoryFactory each
 * take a Provider of this same RxSchedulers type.
 */
package com.garvozo.perspective.di;

import com.garvozo.perspective.AppExecutors;
import com.garvozo.perspective.RxSchedulers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RxSchedulersFactory implements Factory<RxSchedulers> {

  private final AppModule appModule;

  private final Provider<AppExecutors> appExecutorsProvider;

  public RxSchedulersFactory(AppModule appModule, Provider<AppExecutors> appExecutorsProvider) {
    this.appModule = appModule;
    this.appExecutorsProvider = appExecutorsProvider;
  }

  public static RxSchedulersFactory create(AppModule appModule,
      Provider<AppExecutors> appExecutorsProvider) {
    return new RxSchedulersFactory(appModule, appExecutorsProvider);
  }

  @Override
  public RxSchedulers get() {
    // The executors are resolved anew on every call before the module method runs; nothing is
    // cached here.
    return provideRxSchedulers(appModule, appExecutorsProvider.get());
  }

  /**
   * A null schedulers object raises NullPointerException with the fixed message.
   */
  public static RxSchedulers provideRxSchedulers(AppModule instance, AppExecutors appExecutors) {
    return Preconditions.checkNotNull(instance.applicationSchedulers(appExecutors), "Cannot return null from a non-@Nullable @Provides method");
  }
}
