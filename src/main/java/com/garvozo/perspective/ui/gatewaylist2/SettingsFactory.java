package com.garvozo.perspective.ui.gatewaylist2;

import com.garvozo.perspective.data.GatewayOrderStore;
import com.garvozo.perspective.data.repo.GatewayRepository;
import com.garvozo.perspective.ui.settings.SettingsPresenter;

/**
 * Builds a new GatewayListComponent on every get; all three holders are read at call time and
 * nothing is cached.
 */
public final class SettingsFactory implements f.a.d_2<GatewayListComponent> {
    private final i.a.a<GatewayOrderStore> dataProvider;
    private final i.a.a<GatewayRepository> dataSource;
    private final i.a.a<SettingsPresenter> settingsProvider;

    public SettingsFactory(i.a.a<GatewayOrderStore> dataProvider,
                           i.a.a<GatewayRepository> dataSource,
                           i.a.a<SettingsPresenter> settingsProvider) {
        this.dataProvider = dataProvider;
        this.dataSource = dataSource;
        this.settingsProvider = settingsProvider;
    }

    public static SettingsFactory create(i.a.a<GatewayOrderStore> dataProvider,
                                         i.a.a<GatewayRepository> dataSource,
                                         i.a.a<SettingsPresenter> settingsProvider) {
        return new SettingsFactory(dataProvider, dataSource, settingsProvider);
    }

    /**
     * Arguments follow the component constructor's order: order store, gateway repository, then
     * settings presenter.
     */
    @Override
    public GatewayListComponent get() {
        return new GatewayListComponent(dataProvider.get(), dataSource.get(), settingsProvider.get());
    }
}
