/*
 * Builds a SettingsViewModel from an AutoLaunch source and a SettingsPresenter, both taken from
 * providers stored at construction. create and the constructor are interchangeable, and neither
 * checks its arguments.
 */
package com.garvozo.perspective.ui.settings;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Each get() resolves both providers; whether SettingsViewModel shares a SettingsPresenter
 * depends on settingsProvider's scoping.
 */
public final class SettingsPanelFactory implements Factory<SettingsViewModel> {

  private final Provider<com.garvozo.perspective.data.AutoLaunch> repositoryProvider;

  private final Provider<SettingsPresenter> settingsProvider;

  public SettingsPanelFactory(Provider<com.garvozo.perspective.data.AutoLaunch> repositoryProvider,
      Provider<SettingsPresenter> settingsProvider) {
    this.repositoryProvider = repositoryProvider;
    this.settingsProvider = settingsProvider;
  }

  public static SettingsPanelFactory create(
      Provider<com.garvozo.perspective.data.AutoLaunch> repositoryProvider,
      Provider<SettingsPresenter> settingsProvider) {
    return new SettingsPanelFactory(repositoryProvider, settingsProvider);
  }

  @Override
  public SettingsViewModel get() {
    // The repository resolves before the presenter, and each call constructs a new
    // SettingsViewModel. A SettingsPresenter made by SettingsStateFactory would itself need a
    // SettingsNavigator and the same AutoLaunch type.
    return new SettingsViewModel(repositoryProvider.get(), settingsProvider.get());
  }
}
