package com.garvozo.perspective.data.location;

import androidx.lifecycle.LifecycleOwner;

import com.garvozo.perspective.ui.barcodescanner.Permissions;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new ClientLocation on every get() call from the permissions, LocationProvider and
 * lifecycle owner sources. None of them are read before that call.
 */
public final class ClientLocationFactory implements Factory<ClientLocation> {
    private final Provider<Permissions> permissions;
    private final Provider<LocationProvider> source;
    private final Provider<LifecycleOwner> lifecycle;

    public ClientLocationFactory(Provider<Permissions> permissions, Provider<LocationProvider> source, Provider<LifecycleOwner> lifecycle) {
        this.permissions = permissions;
        this.source = source;
        this.lifecycle = lifecycle;
    }

    @Override
    public ClientLocation get() {
        // Arguments are passed by position, so their order must match the ClientLocation
        // constructor.
        return new ClientLocation(this.permissions.get(), this.source.get(), this.lifecycle.get().getLifecycle());
    }

    public static ClientLocationFactory create(Provider<Permissions> permissions, Provider<LocationProvider> source, Provider<LifecycleOwner> lifecycle) {
        return new ClientLocationFactory(permissions, source, lifecycle);
    }
}
