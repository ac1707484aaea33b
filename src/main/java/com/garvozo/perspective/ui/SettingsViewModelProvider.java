package com.garvozo.perspective.ui;

import androidx.lifecycle.y;

import f.a.d_2;

import java.util.Map;

/**
 * Builds a new ViewModelFactory2 on every get() call. The raw Map cast below leaves the map's key
 * and value types unchecked.
 */
public final class SettingsViewModelProvider implements d_2<ViewModelFactory2>  {
    private final i.a.a<Map<Class<? extends y>, i.a.a<y>>> providers;

    public SettingsViewModelProvider(i.a.a<Map<Class<? extends y>, i.a.a<y>>> providers) {
        this.providers = providers;
    }

    @Override
    public ViewModelFactory2 get() {
        return new ViewModelFactory2((Map)this.providers.get());
    }

    public static SettingsViewModelProvider create(i.a.a<Map<Class<? extends y>, i.a.a<y>>> providers) {
        return new SettingsViewModelProvider(providers);
    }
}
