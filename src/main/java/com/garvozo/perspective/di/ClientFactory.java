package com.garvozo.perspective.di;

import com.garvozo.perspective.RxSchedulers;

/**
 * Supplies the h.a.v value from the module's provideRxScheduler, passing in the RxSchedulers from
 * the provider. Nothing is cached, so every get() repeats the call.
 */
public final class ClientFactory implements f.a.d_2<h.a.v> {
  private final DatabaseModule module;

  private final i.a.a<RxSchedulers> schedulersProvider;

  public ClientFactory(DatabaseModule module, i.a.a<RxSchedulers> schedulersProvider) {
    this.module = module;
    this.schedulersProvider = schedulersProvider;
  }

  @Override
  public h.a.v get() {
    return provideClient(module, schedulersProvider.get());
  }

  public static ClientFactory create(DatabaseModule module, i.a.a<RxSchedulers> schedulersProvider) {
    return new ClientFactory(module, schedulersProvider);
  }

  public static h.a.v provideClient(DatabaseModule instance, RxSchedulers schedulers) {
    return f.a.g_2.c(instance.provideRxScheduler(schedulers), "Cannot return null from a non-@Nullable @Provides method");
  }
}
