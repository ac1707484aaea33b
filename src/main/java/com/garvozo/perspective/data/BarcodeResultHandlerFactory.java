/*
 * Adapts two providers, a map of BarcodeClientAction keyed by String and an ActionEmitter, into a
 * Factory<BarcodeResultHandler>. Construction and create() only store them; each get() reads both
 * and builds a separate handler.
 */
package com.garvozo.perspective.data;

import com.garvozo.perspective.ui.perspective.action.ActionEmitter;
import com.garvozo.perspective.ui.perspective.action.BarcodeClientAction;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

public final class BarcodeResultHandlerFactory implements Factory<BarcodeResultHandler> {
  private final Provider<Map<String, BarcodeClientAction>> barcodeActions;

  private final Provider<ActionEmitter> actionEmitter;

  public BarcodeResultHandlerFactory(Provider<Map<String, BarcodeClientAction>> barcodeActions,
      Provider<ActionEmitter> actionEmitter) {
    this.barcodeActions = barcodeActions;
    this.actionEmitter = actionEmitter;
  }

  @Override
  public BarcodeResultHandler get() {
    // Nothing is cached: a second get() reads both sources again and returns a second handler.
    return new BarcodeResultHandler(barcodeActions.get(), actionEmitter.get());
  }

  public static BarcodeResultHandlerFactory create(Provider<Map<String, BarcodeClientAction>> barcodeActions,
      Provider<ActionEmitter> actionEmitter) {
    return new BarcodeResultHandlerFactory(barcodeActions, actionEmitter);
  }
}
