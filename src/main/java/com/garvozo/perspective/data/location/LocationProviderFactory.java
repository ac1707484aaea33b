/*
 * Lets the injection graph ask for a LocationProvider without holding one. The constructor and
 * create() only store the Application source, and no LocationProvider is kept between calls.
 */
package com.garvozo.perspective.data.location;

import android.app.Application;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Creates a new LocationProvider on every get() call, using the Application obtained from the
 * source at that time.
 */
public final class LocationProviderFactory implements Factory<LocationProvider> {
    private final Provider<Application> application;

    public LocationProviderFactory(Provider<Application> application) {
        this.application = application;
    }

    @Override
    public LocationProvider get() {
        return new LocationProvider(this.application.get());
    }

    /**
     * Same as the constructor; the source is not read here.
     */
    public static LocationProviderFactory create(Provider<Application> application) {
        return new LocationProviderFactory(application);
    }
}
