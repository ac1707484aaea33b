/*
 * Supplies GatewayAddressResolver objects to dependency injection through one shared factory
 * object that needs no inputs.
 */
package com.garvozo.perspective.ui.gatewayadd;

import dagger.internal.Factory;
import dagger.internal.Factory;
public final class HostFactory implements Factory<GatewayAddressResolver> {
    /**
     * A single static instance serves every caller, since the factory holds no state.
     */
    private static final HostFactory instance = new HostFactory();

    public static HostFactory getInstance() {
        return instance;
    }

    @Override
    public GatewayAddressResolver get() {
        // Each call builds a fresh resolver.
        return new GatewayAddressResolver();
    }
}
