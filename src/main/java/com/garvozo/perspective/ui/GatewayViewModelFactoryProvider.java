/*
 * A Dagger factory that builds GatewayViewModelFactory around the map from its provider. Each
 * get() fetches the map again, so a provider that builds new maps gives each factory its own.
 * create is only a static form of the constructor.
 */
package com.garvozo.perspective.ui;

import androidx.lifecycle.ViewModel;

import dagger.internal.Factory;

import java.util.Map;
import javax.inject.Provider;

/**
 * Builds a new GatewayViewModelFactory on every get() call. The raw Map cast below leaves the map's key
 * and value types unchecked.
 */
public final class GatewayViewModelFactoryProvider implements Factory<GatewayViewModelFactory>  {
    private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providers;

    public GatewayViewModelFactoryProvider(Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providers) {
        this.providers = providers;
    }

    @Override
    public GatewayViewModelFactory get() {
        // The cast bridges the Java map type to the Kotlin constructor's parameter type.
        return new GatewayViewModelFactory((Map)this.providers.get());
    }

    public static GatewayViewModelFactoryProvider create(Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providers) {
        return new GatewayViewModelFactoryProvider(providers);
    }
}
