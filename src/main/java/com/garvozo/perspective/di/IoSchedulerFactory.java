/*
 * Resolves an RxJava Scheduler by handing RxSchedulers to DatabaseModule.rxScheduler; get()
 * fetches the schedulers first, while provideIoScheduler accepts them directly.
 */
package com.garvozo.perspective.di;

import com.garvozo.perspective.RxSchedulers;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import io.reactivex.Scheduler;

/**
 * Supplies the Scheduler value from the module's rxScheduler, passing in the RxSchedulers from
 * the provider. Nothing is cached, so every get() repeats the call.
 */
public final class IoSchedulerFactory implements Factory<Scheduler> {
  private final DatabaseModule module;

  private final Provider<RxSchedulers> schedulersProvider;

  public IoSchedulerFactory(DatabaseModule module, Provider<RxSchedulers> schedulersProvider) {
    this.module = module;
    this.schedulersProvider = schedulersProvider;
  }

  @Override
  public Scheduler get() {
    // One provider read and one module call per get(); the same Scheduler comes back only if
    // rxScheduler itself returns a shared one.
    return provideIoScheduler(module, schedulersProvider.get());
  }

  public static IoSchedulerFactory create(DatabaseModule module, Provider<RxSchedulers> schedulersProvider) {
    return new IoSchedulerFactory(module, schedulersProvider);
  }

  public static Scheduler provideIoScheduler(DatabaseModule instance, RxSchedulers schedulers) {
    // rxScheduler must not return null; if it does, NullPointerException with this message is
    // thrown.
    return Preconditions.checkNotNull(instance.rxScheduler(schedulers), "Cannot return null from a non-@Nullable @Provides method");
  }
}
