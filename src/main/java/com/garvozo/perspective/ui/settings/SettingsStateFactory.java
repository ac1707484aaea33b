/*
 * Builds a SettingsPresenter from a SettingsNavigator and an AutoLaunch, each resolved from its
 * provider on every get(). SettingsNavigatorFactory produces navigators of that type, and
 * SettingsPanelFactory takes a Provider of this presenter type.
 */
package com.garvozo.perspective.ui.settings;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SettingsStateFactory implements Factory<SettingsPresenter> {

  private final Provider<SettingsNavigator> navigatorProvider;

  private final Provider<com.garvozo.perspective.data.AutoLaunch> storeProvider;

  public SettingsStateFactory(Provider<SettingsNavigator> navigatorProvider,
      Provider<com.garvozo.perspective.data.AutoLaunch> storeProvider) {
    this.navigatorProvider = navigatorProvider;
    this.storeProvider = storeProvider;
  }

  public static SettingsStateFactory create(Provider<SettingsNavigator> navigatorProvider,
      Provider<com.garvozo.perspective.data.AutoLaunch> storeProvider) {
    return new SettingsStateFactory(navigatorProvider, storeProvider);
  }

  @Override
  public SettingsPresenter get() {
    // A new SettingsPresenter is created per call; the navigator is resolved before the
    // AutoLaunch.
    return new SettingsPresenter(navigatorProvider.get(), storeProvider.get());
  }
}
