/*
 * Supplies the String-keyed map of BarcodeClientAction by asking AppModule.barcodeActionMap on
 * each get(); the only stored state is the module.
 */
package com.garvozo.perspective.di;

import com.garvozo.perspective.ui.perspective.action.BarcodeClientAction;

import java.util.Map;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BarcodeActionsFactory implements Factory<Map<String, BarcodeClientAction>> {

  private final AppModule appModule;

  public BarcodeActionsFactory(AppModule appModule) {
    this.appModule = appModule;
  }

  /**
   * Only the map reference is null-checked; its keys and actions are not inspected, so a map with
   * null entries reaches callers unchanged.
   */
  public static Map<String, BarcodeClientAction> provideBarcodeActions(AppModule instance) {
    return Preconditions.checkNotNull(instance.barcodeActionMap(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BarcodeActionsFactory create(AppModule appModule) {
    return new BarcodeActionsFactory(appModule);
  }

  @Override
  public Map<String, BarcodeClientAction> get() {
    return provideBarcodeActions(appModule);
  }
}
