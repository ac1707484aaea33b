/*
 * A Dagger factory that builds AutoLaunchSettings from an AutoLaunch provider. The provider is
 * asked again on every get(), and nothing is cached here. create is a static shortcut for the
 * constructor.
 */
package com.garvozo.perspective.ui.settings;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Each get() wraps whatever AutoLaunch the provider yields in a fresh AutoLaunchSettings.
 */
public final class AutoLaunchSettingsFactory implements Factory<AutoLaunchSettings> {

  private final Provider<com.garvozo.perspective.data.AutoLaunch> provider;

  public AutoLaunchSettingsFactory(Provider<com.garvozo.perspective.data.AutoLaunch> provider) {
    this.provider = provider;
  }

  public static AutoLaunchSettingsFactory create(
      Provider<com.garvozo.perspective.data.AutoLaunch> provider) {
    return new AutoLaunchSettingsFactory(provider);
  }

  @Override
  public AutoLaunchSettings get() {
    return new AutoLaunchSettings(provider.get());
  }
}
