/*
 * Supplies SettingsRepository instances to Dagger's injection graph by holding three providers and
 * resolving them whenever a repository is requested.
 */
package com.garvozo.perspective.data.repo;

import android.app.Application;

import com.garvozo.perspective.AppDispatchers;
import com.garvozo.perspective.RxSchedulers;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new SettingsRepository on every get() call.
 */
public final class SettingsRepositoryFactory implements Factory<SettingsRepository> {
    /**
     * The providers are resolved only in get(), not when the factory is built, so the dependencies
     * need not exist at construction time.
     */
    private final Provider<Application> application;
    private final Provider<RxSchedulers> schedulers;
    private final Provider<AppDispatchers> dispatchers;

    public SettingsRepositoryFactory(Provider<Application> application, Provider<RxSchedulers> schedulers, Provider<AppDispatchers> dispatchers) {
        this.application = application;
        this.schedulers = schedulers;
        this.dispatchers = dispatchers;
    }

    @Override
    public SettingsRepository get() {
        // Each provider's get() is called once per repository, in the order the constructor
        // expects its arguments.
        return new SettingsRepository(this.application.get(), this.schedulers.get(), this.dispatchers.get());
    }

    /**
     * Does the same as the constructor.
     */
    public static SettingsRepositoryFactory create(Provider<Application> application, Provider<RxSchedulers> schedulers, Provider<AppDispatchers> dispatchers) {
        return new SettingsRepositoryFactory(application, schedulers, dispatchers);
    }
}
