package com.garvozo.perspective.di;

import com.garvozo.perspective.RxSchedulers;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import io.reactivex.Scheduler;

/**
 * Supplies the Scheduler value from the module's provideRxScheduler, passing in the RxSchedulers from
 * the provider. Nothing is cached, so every get() repeats the call.
 */
public final class ClientFactory implements Factory<Scheduler> {
  private final DatabaseModule module;

  private final Provider<RxSchedulers> schedulersProvider;

  public ClientFactory(DatabaseModule module, Provider<RxSchedulers> schedulersProvider) {
    this.module = module;
    this.schedulersProvider = schedulersProvider;
  }

  @Override
  public Scheduler get() {
    return provideClient(module, schedulersProvider.get());
  }

  public static ClientFactory create(DatabaseModule module, Provider<RxSchedulers> schedulersProvider) {
    return new ClientFactory(module, schedulersProvider);
  }

  public static Scheduler provideClient(DatabaseModule instance, RxSchedulers schedulers) {
    return Preconditions.checkNotNull(instance.rxScheduler(schedulers), "Cannot return null from a non-@Nullable @Provides method");
  }
}
