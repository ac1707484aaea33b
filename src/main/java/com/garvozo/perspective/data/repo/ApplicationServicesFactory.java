package com.garvozo.perspective.data.repo;

import android.app.Application;

import com.garvozo.perspective.AppDispatchers;
import com.garvozo.perspective.RxSchedulers;

import f.a.d_2;

/**
 * Builds a new SettingsRepository on every get() call. The field named settings holds RxSchedulers
 * and the field named preferences holds AppDispatchers, so go by the types when rewiring.
 */
public final class ApplicationServicesFactory implements d_2<SettingsRepository> {
    private final i.a.a<Application> application;
    private final i.a.a<RxSchedulers> settings;
    private final i.a.a<AppDispatchers> preferences;

    public ApplicationServicesFactory(i.a.a<Application> application, i.a.a<RxSchedulers> settings, i.a.a<AppDispatchers> preferences) {
        this.application = application;
        this.settings = settings;
        this.preferences = preferences;
    }

    @Override
    public SettingsRepository get() {
        return new SettingsRepository(this.application.get(), this.settings.get(), this.preferences.get());
    }

    public static ApplicationServicesFactory create(i.a.a<Application> application, i.a.a<RxSchedulers> settings, i.a.a<AppDispatchers> preferences) {
        return new ApplicationServicesFactory(application, settings, preferences);
    }
}
