/*
 * Implements Dagger's Factory for OrganizeGatewaysViewModel by keeping one javax.inject.Provider
 * for each view-model constructor argument. The static create method and the constructor take the
 * same three providers in the same order, so either one builds an equal factory.
 */
package com.garvozo.perspective.ui.organizegateways;

import com.garvozo.perspective.data.GatewayOrderStore;
import com.garvozo.perspective.data.repo.GatewayRepository;
import com.garvozo.perspective.ui.settings.SettingsPresenter;
import javax.inject.Provider;
import dagger.internal.Factory;

/**
 * Builds a new OrganizeGatewaysViewModel on every get; all three holders are read at call time and
 * nothing is cached.
 */
public final class OrganizeGatewaysViewModelFactory implements Factory<OrganizeGatewaysViewModel> {
    /**
     * Supplies the GatewayOrderStore that becomes the view model's gatewayOrder.
     */
    private final Provider<GatewayOrderStore> dataProvider;
    /**
     * Supplies the GatewayRepository that the view model loads all gateways from.
     */
    private final Provider<GatewayRepository> dataSource;
    /**
     * Supplies the SettingsPresenter that the view model calls to navigate back.
     */
    private final Provider<SettingsPresenter> settingsProvider;

    public OrganizeGatewaysViewModelFactory(Provider<GatewayOrderStore> dataProvider,
                                            Provider<GatewayRepository> dataSource,
                                            Provider<SettingsPresenter> settingsProvider) {
        this.dataProvider = dataProvider;
        this.dataSource = dataSource;
        this.settingsProvider = settingsProvider;
    }

    public static OrganizeGatewaysViewModelFactory create(Provider<GatewayOrderStore> dataProvider,
                                                          Provider<GatewayRepository> dataSource,
                                                          Provider<SettingsPresenter> settingsProvider) {
        return new OrganizeGatewaysViewModelFactory(dataProvider, dataSource, settingsProvider);
    }

    /**
     * Arguments follow the component constructor's order: order store, gateway repository, then
     * settings presenter.
     */
    @Override
    public OrganizeGatewaysViewModel get() {
        // Because the providers are asked on every call, whether two view models share a
        // dependency depends only on how each Provider is scoped.
        return new OrganizeGatewaysViewModel(dataProvider.get(), dataSource.get(), settingsProvider.get());
    }
}
