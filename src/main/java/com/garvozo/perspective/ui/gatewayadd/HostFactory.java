package com.garvozo.perspective.ui.gatewayadd;

/**
 * One shared factory instance, but get creates a fresh resolver every call.
 */
public final class HostFactory implements f.a.d_2<GatewayAddressResolver> {
    private static final HostFactory instance = new HostFactory();

    public static HostFactory getInstance() {
        return instance;
    }

    @Override
    public GatewayAddressResolver get() {
        return new GatewayAddressResolver();
    }
}
