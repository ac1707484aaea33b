/*
 * Builds an ApplicationFlowCoordinator from nine injected providers. The constructor and create
 * only store the providers and call none of them. All nine are read only when get runs, and each
 * get call reads all nine again and builds a new coordinator.
 */
package com.garvozo.perspective.ui;

import com.garvozo.perspective.AppDispatchers;
import com.garvozo.perspective.RxSchedulers;
import com.garvozo.perspective.data.AppConfigInstaller;
import com.garvozo.perspective.data.AutoLaunch;
import com.garvozo.perspective.data.DemoApp;
import com.garvozo.perspective.data.LastAppSource;
import com.garvozo.perspective.data.UpgradeTrigger;
import com.garvozo.perspective.ui.settings.SettingsPresenter;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ApplicationsPresenterFactory implements Factory<ApplicationFlowCoordinator> {
    /**
     * Field names do not match the types they supply, for example dispatcher yields a
     * LastAppSource and preferences yields RxSchedulers, so go by each Provider's type parameter
     * when wiring or editing.
     */
    private final Provider<ApplicationsNavigator> navigator;
    private final Provider<DemoApp> session;
    private final Provider<SettingsPresenter> settingsPresenter;
    private final Provider<UpgradeTrigger> repository;
    private final Provider<AppConfigInstaller> dataSource;
    private final Provider<AutoLaunch> configuration;
    private final Provider<LastAppSource> dispatcher;
    private final Provider<RxSchedulers> preferences;
    private final Provider<AppDispatchers> application;

    /**
     * No provider is called or null-checked here, so a provider that fails only fails later,
     * inside get.
     */
    public ApplicationsPresenterFactory(Provider<ApplicationsNavigator> navigator, Provider<DemoApp> session, Provider<SettingsPresenter> settingsPresenter, Provider<UpgradeTrigger> repository, Provider<AppConfigInstaller> dataSource, Provider<AutoLaunch> configuration, Provider<LastAppSource> dispatcher, Provider<RxSchedulers> preferences, Provider<AppDispatchers> application) {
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
        // Calls get on each provider in field order and passes the results by position to the
        // coordinator constructor, so reordering these arguments must follow that constructor's
        // parameter order. Whether two coordinators share a dependency depends on whether its
        // provider returns the same object each time.
        return new ApplicationFlowCoordinator((ApplicationsNavigator)this.navigator.get(), (DemoApp)this.session.get(), (SettingsPresenter)this.settingsPresenter.get(), (UpgradeTrigger)this.repository.get(), (AppConfigInstaller)this.dataSource.get(), (AutoLaunch)this.configuration.get(), (LastAppSource)this.dispatcher.get(), (RxSchedulers)this.preferences.get(), (AppDispatchers)this.application.get());
    }

    /**
     * Static entry point with the same parameter order as the constructor.
     */
    public static ApplicationsPresenterFactory create(Provider<ApplicationsNavigator> navigator, Provider<DemoApp> session, Provider<SettingsPresenter> settingsPresenter, Provider<UpgradeTrigger> repository, Provider<AppConfigInstaller> dataSource, Provider<AutoLaunch> configuration, Provider<LastAppSource> dispatcher, Provider<RxSchedulers> preferences, Provider<AppDispatchers> application) {
        return new ApplicationsPresenterFactory(navigator, session, settingsPresenter, repository, dataSource, configuration, dispatcher, preferences, application);
    }
}
