package com.garvozo.perspective.ui.gatewaylist;

import com.garvozo.perspective.data.GatewayService;
import com.garvozo.perspective.data.repo.SettingsRepository;

/**
 * Builds a fresh DiscoveryRowsProducer on each get and caches nothing, so every caller gets its
 * own producer.
 */
public final class SessionModelFactory implements f.a.d_2<DiscoveryRowsProducer> {
    private final i.a.a<GatewayService> sessionProvider;
    private final i.a.a<SettingsRepository> settingsProvider;

    public SessionModelFactory(i.a.a<GatewayService> sessionProvider, i.a.a<SettingsRepository> settingsProvider) {
        this.sessionProvider = sessionProvider;
        this.settingsProvider = settingsProvider;
    }

    /**
     * Equivalent to the constructor; both holders are kept exactly as passed.
     */
    public static SessionModelFactory create(i.a.a<GatewayService> sessionProvider, i.a.a<SettingsRepository> settingsProvider) {
        return new SessionModelFactory(sessionProvider, settingsProvider);
    }

    @Override
    public DiscoveryRowsProducer get() {
        return new DiscoveryRowsProducer(sessionProvider.get(), settingsProvider.get());
    }
}
