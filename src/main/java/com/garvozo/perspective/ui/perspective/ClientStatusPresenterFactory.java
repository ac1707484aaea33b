/*
 * Implements Dagger's Factory for ClientStatusPresenter, keeping one javax.inject.Provider for
 * each presenter constructor argument. The constructor only stores the providers, and create is a
 * static shorthand that takes the same three providers in the same order.
 */
package com.garvozo.perspective.ui.perspective;

import com.garvozo.perspective.ClientApp;
import com.garvozo.perspective.RxSchedulers;
import com.garvozo.perspective.di.ConnectivityMonitor;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds ClientStatusPresenter from the app, the connectivity monitor and the schedulers, all
 * resolved only inside get().
 */
public final class ClientStatusPresenterFactory implements Factory<ClientStatusPresenter> {
    /**
     * Supplies the ClientApp, the presenter's first argument.
     */
    private final Provider<ClientApp> clientAppProvider;

    /**
     * Supplies the ConnectivityMonitor, the second argument.
     */
    private final Provider<ConnectivityMonitor> connectivityMonitorProvider;

    /**
     * Supplies the RxSchedulers, the third argument.
     */
    private final Provider<RxSchedulers> schedulersProvider;

    public ClientStatusPresenterFactory(Provider<ClientApp> clientAppProvider,
                                        Provider<ConnectivityMonitor> connectivityMonitorProvider,
                                        Provider<RxSchedulers> schedulersProvider) {
        this.clientAppProvider = clientAppProvider;
        this.connectivityMonitorProvider = connectivityMonitorProvider;
        this.schedulersProvider = schedulersProvider;
    }

    @Override
    public ClientStatusPresenter get() {
        // Every call returns a new presenter. The three providers are each queried once per call,
        // in this order.
        return new ClientStatusPresenter(clientAppProvider.get(), connectivityMonitorProvider.get(), schedulersProvider.get());
    }

    public static ClientStatusPresenterFactory create(Provider<ClientApp> clientAppProvider,
                                                      Provider<ConnectivityMonitor> connectivityMonitorProvider,
                                                      Provider<RxSchedulers> schedulersProvider) {
        // Because get() returns a new presenter each time, sharing one instance is left to whoever
        // calls it.
        return new ClientStatusPresenterFactory(clientAppProvider, connectivityMonitorProvider, schedulersProvider);
    }
}
