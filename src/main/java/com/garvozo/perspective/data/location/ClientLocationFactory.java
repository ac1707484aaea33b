package com.garvozo.perspective.data.location;

import androidx.lifecycle.g_2;

import com.garvozo.perspective.ui.barcodescanner.Permissions;

import f.a.d_2;

/**
 * Builds a new ClientLocation on every get() call from the permissions, LocationProvider and g_2
 * sources. None of them are read before that call.
 */
public final class ClientLocationFactory implements d_2<ClientLocation> {
    private final i.a.a<Permissions> permissions;
    private final i.a.a<LocationProvider> source;
    private final i.a.a<g_2> lifecycle;

    public ClientLocationFactory(i.a.a<Permissions> permissions, i.a.a<LocationProvider> source, i.a.a<g_2> lifecycle) {
        this.permissions = permissions;
        this.source = source;
        this.lifecycle = lifecycle;
    }

    @Override
    public ClientLocation get() {
        // Arguments are passed by position, so their order must match the ClientLocation
        // constructor.
        return new ClientLocation(this.permissions.get(), this.source.get(), this.lifecycle.get());
    }

    public static ClientLocationFactory create(i.a.a<Permissions> permissions, i.a.a<LocationProvider> source, i.a.a<g_2> lifecycle) {
        return new ClientLocationFactory(permissions, source, lifecycle);
    }
}
