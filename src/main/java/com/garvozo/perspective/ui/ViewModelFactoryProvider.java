/*
 * Builds a ViewModelFactory from an injected map that pairs each ViewModel class with a provider
 * for it. The map is read only inside get, on every call.
 */
package com.garvozo.perspective.ui;

import androidx.lifecycle.ViewModel;

import dagger.internal.Factory;

import java.util.Map;
import javax.inject.Provider;

public final class ViewModelFactoryProvider implements Factory<ViewModelFactory> {
    private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providers;

    public ViewModelFactoryProvider(Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providers) {
        this.providers = providers;
    }

    @Override
    public ViewModelFactory get() {
        // The raw Map cast drops the generic key and value types before the map reaches
        // ViewModelFactory.
        return new ViewModelFactory((Map)this.providers.get());
    }

    /**
     * Static entry point that wraps the given map provider without calling it.
     */
    public static ViewModelFactoryProvider create(Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providers) {
        return new ViewModelFactoryProvider(providers);
    }
}
