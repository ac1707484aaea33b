/*
 * Keeps one factory instance that hands out a new SettingsNavigator on every get().
 */
package com.garvozo.perspective.ui.settings;

import dagger.internal.Factory;

public final class SettingsNavigatorFactory implements Factory<SettingsNavigator> {
  /**
   * Created eagerly at class load; since it holds no fields, every caller of getInstance receives
   * the same object with no state between them.
   */
  private static final SettingsNavigatorFactory INSTANCE = new SettingsNavigatorFactory();

  public static SettingsNavigatorFactory getInstance() {
    return INSTANCE;
  }

  @Override
  public SettingsNavigator get() {
    return new SettingsNavigator();
  }
}
