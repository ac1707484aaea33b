package com.garvozo.perspective.ui;

import androidx.lifecycle.ViewModel;

import dagger.internal.Factory;

import java.util.Map;
import javax.inject.Provider;

/**
 * Builds a new ViewModelFactory2 on every get() call. The raw Map cast below leaves the map's key
 * and value types unchecked.
 */
public final class SettingsViewModelProvider implements Factory<ViewModelFactory2>  {
    private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providers;

    public SettingsViewModelProvider(Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providers) {
        this.providers = providers;
    }

    @Override
    public ViewModelFactory2 get() {
        return new ViewModelFactory2((Map)this.providers.get());
    }

    public static SettingsViewModelProvider create(Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providers) {
        return new SettingsViewModelProvider(providers);
    }
}
