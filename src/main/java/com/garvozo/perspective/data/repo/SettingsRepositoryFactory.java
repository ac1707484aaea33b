package com.garvozo.perspective.data.repo;

import android.app.Application;

import com.garvozo.perspective.AppDispatchers;
import com.garvozo.perspective.RxSchedulers;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new SettingsRepository on every get() call. The field named settings holds RxSchedulers
 * and the field named preferences holds AppDispatchers, so go by the types when rewiring.
 */
public final class SettingsRepositoryFactory implements Factory<SettingsRepository> {
    private final Provider<Application> application;
    private final Provider<RxSchedulers> settings;
    private final Provider<AppDispatchers> preferences;

    public SettingsRepositoryFactory(Provider<Application> application, Provider<RxSchedulers> settings, Provider<AppDispatchers> preferences) {
        this.application = application;
        this.settings = settings;
        this.preferences = preferences;
    }

    @Override
    public SettingsRepository get() {
        return new SettingsRepository(this.application.get(), this.settings.get(), this.preferences.get());
    }

    public static SettingsRepositoryFactory create(Provider<Application> application, Provider<RxSchedulers> settings, Provider<AppDispatchers> preferences) {
        return new SettingsRepositoryFactory(application, settings, preferences);
    }
}
