/*
 * Dagger factory that builds an AccelerometerResultEmitter from three injected providers. Nothing
 * is cached here: each get() asks every Provider for its current value and passes them, in
 * constructor order, to a new emitter.
 */
package com.garvozo.perspective.data;

import com.garvozo.perspective.RxSchedulers;
import com.garvozo.perspective.ui.perspective.action.ActionEmitter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccelerometerResultEmitterFactory implements Factory<AccelerometerResultEmitter> {
  private final Provider<AccelerometerSource> source;

  private final Provider<RxSchedulers> schedulers;

  private final Provider<ActionEmitter> actionEmitter;

  public AccelerometerResultEmitterFactory(Provider<AccelerometerSource> source, Provider<RxSchedulers> schedulers,
      Provider<ActionEmitter> actionEmitter) {
    this.source = source;
    this.schedulers = schedulers;
    this.actionEmitter = actionEmitter;
  }

  /**
   * Returns a new emitter on every call. Whether the source, schedulers and action emitter are
   * shared between emitters depends only on what each Provider returns.
   */
  @Override
  public AccelerometerResultEmitter get() {
    return new AccelerometerResultEmitter(source.get(), schedulers.get(), actionEmitter.get());
  }

  public static AccelerometerResultEmitterFactory create(Provider<AccelerometerSource> source, Provider<RxSchedulers> schedulers,
      Provider<ActionEmitter> actionEmitter) {
    return new AccelerometerResultEmitterFactory(source, schedulers, actionEmitter);
  }
}
