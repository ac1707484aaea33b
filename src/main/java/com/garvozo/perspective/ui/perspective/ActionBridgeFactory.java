/*
 * Lets Dagger obtain ActionBridge objects through its Factory interface by wrapping a single
 * Provider of ClientActionFactory; the static create method is shorthand for the constructor with
 * the same argument.
 */
package com.garvozo.perspective.ui.perspective;

import com.garvozo.perspective.ui.perspective.action.ClientActionFactory;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Produces ActionBridge instances from a ClientActionFactory provider, resolved lazily.
 */
public final class ActionBridgeFactory implements Factory<ActionBridge> {
    /**
     * Stored unresolved; get() is its only reader, so a ClientActionFactory is requested once per
     * bridge built.
     */
    private final Provider<ClientActionFactory> clientActionFactoryProvider;

    public ActionBridgeFactory(Provider<ClientActionFactory> clientActionFactoryProvider) {
        this.clientActionFactoryProvider = clientActionFactoryProvider;
    }

    @Override
    public ActionBridge get() {
        // Each call creates one new ActionBridge, built with whatever ClientActionFactory the
        // provider returns at that moment.
        return new ActionBridge(clientActionFactoryProvider.get());
    }

    public static ActionBridgeFactory create(Provider<ClientActionFactory> clientActionFactoryProvider) {
        return new ActionBridgeFactory(clientActionFactoryProvider);
    }
}
