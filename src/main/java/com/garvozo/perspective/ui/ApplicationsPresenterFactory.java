package com.garvozo.perspective.ui;

import com.garvozo.perspective.AppDispatchers;
import com.garvozo.perspective.RxSchedulers;
import com.garvozo.perspective.data.AppConfigInstaller;
import com.garvozo.perspective.data.AutoLaunch;
import com.garvozo.perspective.data.DemoApp;
import com.garvozo.perspective.data.LastAppSource;
import com.garvozo.perspective.data.UpgradeTrigger;
import com.garvozo.perspective.ui.settings.SettingsPresenter;

import f.a.d_2;

/**
 * Builds a new ApplicationFlowCoordinator on every get() call. All nine sources are read only
 * then, never in the constructor or create(), so wiring the factory creates nothing.
 */
public final class ApplicationsPresenterFactory implements d_2<ApplicationFlowCoordinator> {
    /**
     * Several field names do not match the types they hold: session holds DemoApp, repository
     * holds UpgradeTrigger, dispatcher holds LastAppSource and application holds AppDispatchers.
     * Go by the type arguments.
     */
    private final i.a.a<ApplicationsNavigator> navigator;
    private final i.a.a<DemoApp> session;
    private final i.a.a<SettingsPresenter> settingsPresenter;
    private final i.a.a<UpgradeTrigger> repository;
    private final i.a.a<AppConfigInstaller> dataSource;
    private final i.a.a<AutoLaunch> configuration;
    private final i.a.a<LastAppSource> dispatcher;
    private final i.a.a<RxSchedulers> preferences;
    private final i.a.a<AppDispatchers> application;

    public ApplicationsPresenterFactory(i.a.a<ApplicationsNavigator> navigator, i.a.a<DemoApp> session, i.a.a<SettingsPresenter> settingsPresenter, i.a.a<UpgradeTrigger> repository, i.a.a<AppConfigInstaller> dataSource, i.a.a<AutoLaunch> configuration, i.a.a<LastAppSource> dispatcher, i.a.a<RxSchedulers> preferences, i.a.a<AppDispatchers> application) {
        this.navigator = navigator;
        this.session = session;
        this.settingsPresenter = settingsPresenter;
        this.repository = repository;
        this.dataSource = dataSource;
        this.configuration = configuration;
        this.dispatcher = dispatcher;
        this.preferences = preferences;
        this.application = application;
    }

    @Override
    public ApplicationFlowCoordinator get() {
        // Arguments are passed by position, and their order must match the
        // ApplicationFlowCoordinator constructor. The casts only restate the fields' type
        // arguments.
        return new ApplicationFlowCoordinator((ApplicationsNavigator)this.navigator.get(), (DemoApp)this.session.get(), (SettingsPresenter)this.settingsPresenter.get(), (UpgradeTrigger)this.repository.get(), (AppConfigInstaller)this.dataSource.get(), (AutoLaunch)this.configuration.get(), (LastAppSource)this.dispatcher.get(), (RxSchedulers)this.preferences.get(), (AppDispatchers)this.application.get());
    }

    public static ApplicationsPresenterFactory create(i.a.a<ApplicationsNavigator> navigator, i.a.a<DemoApp> session, i.a.a<SettingsPresenter> settingsPresenter, i.a.a<UpgradeTrigger> repository, i.a.a<AppConfigInstaller> dataSource, i.a.a<AutoLaunch> configuration, i.a.a<LastAppSource> dispatcher, i.a.a<RxSchedulers> preferences, i.a.a<AppDispatchers> application) {
        return new ApplicationsPresenterFactory(navigator, session, settingsPresenter, repository, dataSource, configuration, dispatcher, preferences, application);
    }
}
