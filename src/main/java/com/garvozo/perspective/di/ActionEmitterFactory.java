package com.garvozo.perspective.di;

import com.garvozo.perspective.ui.perspective.ActionBridge;
import com.garvozo.perspective.ui.perspective.action.ActionEmitter;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

/**
 * Supplies an ActionEmitter from the module's actionEmitter. The ActionBridge is read from
 * its provider on every get(), and no emitter is kept between calls.
 */
public final class ActionEmitterFactory implements Factory<ActionEmitter> {
  private final ActionModule module;

  private final Provider<ActionBridge> bridgeProvider;

  public ActionEmitterFactory(ActionModule module, Provider<ActionBridge> bridgeProvider) {
    this.module = module;
    this.bridgeProvider = bridgeProvider;
  }

  @Override
  public ActionEmitter get() {
    return provideActionEmitter(module, bridgeProvider.get());
  }

  public static ActionEmitterFactory create(ActionModule module, Provider<ActionBridge> bridgeProvider) {
    return new ActionEmitterFactory(module, bridgeProvider);
  }

  /**
   * This can be called directly with a bridge already in hand. get() is this same call, fed from
   * the stored provider.
   */
  public static ActionEmitter provideActionEmitter(ActionModule instance, ActionBridge bridge) {
    return Preconditions.checkNotNull(instance.actionEmitter(bridge), "Cannot return null from a non-@Nullable @Provides method");
  }
}
