package com.garvozo.perspective.data.location;

import android.app.Application;

import f.a.d_2;

/**
 * Creates a new LocationProvider on every get() call, using the Application obtained from the
 * source at that time.
 */
public final class LocationSourceFactory implements d_2<LocationProvider> {
    private final i.a.a<Application> application;

    public LocationSourceFactory(i.a.a<Application> application) {
        this.application = application;
    }

    @Override
    public LocationProvider get() {
        return new LocationProvider(this.application.get());
    }

    public static LocationSourceFactory create(i.a.a<Application> application) {
        return new LocationSourceFactory(application);
    }
}
