package com.garvozo.perspective.ui.gatewayadd;

import com.garvozo.perspective.data.GatewayService;

/**
 * Builds a new GatewayAddViewModel per get from the service holder and the resolver holder.
 */
public final class StatusModelFactory implements f.a.d_2<GatewayAddViewModel> {
    private final i.a.a<GatewayService> sessionProvider;
    private final i.a.a<GatewayAddressResolver> statusProvider;

    public StatusModelFactory(i.a.a<GatewayService> sessionProvider,
                              i.a.a<GatewayAddressResolver> statusProvider) {
        this.sessionProvider = sessionProvider;
        this.statusProvider = statusProvider;
    }

    public static StatusModelFactory create(i.a.a<GatewayService> sessionProvider,
                                            i.a.a<GatewayAddressResolver> statusProvider) {
        return new StatusModelFactory(sessionProvider, statusProvider);
    }

    /**
     * The resolver comes from statusProvider on every call, so it can differ between view models.
     */
    @Override
    public GatewayAddViewModel get() {
        return new GatewayAddViewModel(sessionProvider.get(), statusProvider.get());
    }
}
