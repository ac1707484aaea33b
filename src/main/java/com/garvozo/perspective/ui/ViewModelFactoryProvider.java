package com.garvozo.perspective.ui;

import androidx.lifecycle.y;

import f.a.d_2;

import java.util.Map;

/**
 * Builds a new ViewModelFactory on every get() call from the map the source supplies at that
 * moment.
 */
public final class ViewModelFactoryProvider implements d_2<ViewModelFactory> {
    private final i.a.a<Map<Class<? extends y>, i.a.a<y>>> providers;

    public ViewModelFactoryProvider(i.a.a<Map<Class<? extends y>, i.a.a<y>>> providers) {
        this.providers = providers;
    }

    @Override
    public ViewModelFactory get() {
        // The raw Map cast drops the generic types, so the map's key and value types are not
        // checked here.
        return new ViewModelFactory((Map)this.providers.get());
    }

    public static ViewModelFactoryProvider create(i.a.a<Map<Class<? extends y>, i.a.a<y>>> providers) {
        return new ViewModelFactoryProvider(providers);
    }
}
