/*
 * Builds DiscoveryRowsProducer objects for dependency injection from a GatewayService provider and
 * a SettingsRepository provider. As a Factory of DiscoveryRowsProducer, it matches the producer
 * provider that ViewModelFactory in this package expects.
 */
package com.garvozo.perspective.ui.gatewaylist;

import com.garvozo.perspective.data.GatewayService;
import com.garvozo.perspective.data.repo.SettingsRepository;
import javax.inject.Provider;
import dagger.internal.Factory;

public final class SessionModelFactory implements Factory<DiscoveryRowsProducer> {
    private final Provider<GatewayService> sessionProvider;
    private final Provider<SettingsRepository> settingsProvider;

    public SessionModelFactory(Provider<GatewayService> sessionProvider, Provider<SettingsRepository> settingsProvider) {
        this.sessionProvider = sessionProvider;
        this.settingsProvider = settingsProvider;
    }

    public static SessionModelFactory create(Provider<GatewayService> sessionProvider, Provider<SettingsRepository> settingsProvider) {
        // Static entry point equivalent to the constructor.
        return new SessionModelFactory(sessionProvider, settingsProvider);
    }

    @Override
    public DiscoveryRowsProducer get() {
        // Every call asks both providers again, service then settings, and returns a new producer.
        return new DiscoveryRowsProducer(sessionProvider.get(), settingsProvider.get());
    }
}
