/*
 * Builds GatewayAddViewModel objects for dependency injection from two providers, one for the
 * gateway service and one for the address resolver. The constructor and create only store the
 * providers, and get consults them.
 */
package com.garvozo.perspective.ui.gatewayadd;

import com.garvozo.perspective.data.GatewayService;
import javax.inject.Provider;
import dagger.internal.Factory;

public final class StatusModelFactory implements Factory<GatewayAddViewModel> {
    private final Provider<GatewayService> sessionProvider;
    private final Provider<GatewayAddressResolver> statusProvider;

    public StatusModelFactory(Provider<GatewayService> sessionProvider,
                              Provider<GatewayAddressResolver> statusProvider) {
        this.sessionProvider = sessionProvider;
        this.statusProvider = statusProvider;
    }

    public static StatusModelFactory create(Provider<GatewayService> sessionProvider,
                                            Provider<GatewayAddressResolver> statusProvider) {
        // Static entry point equivalent to the constructor.
        return new StatusModelFactory(sessionProvider, statusProvider);
    }

    @Override
    public GatewayAddViewModel get() {
        // Both providers are asked for a value on every call, service first and then resolver, and
        // each call yields a new view model.
        return new GatewayAddViewModel(sessionProvider.get(), statusProvider.get());
    }
}
