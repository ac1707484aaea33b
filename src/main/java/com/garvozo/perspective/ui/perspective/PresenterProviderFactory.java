/*
 * Produces a ViewModelFactory that holds the ClientStatusPresenter provider itself rather than a
 * presenter, so presenters are obtained when the ViewModelFactory asks for them instead of at
 * injection time.
 */
package com.garvozo.perspective.ui.perspective;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PresenterProviderFactory implements Factory<ViewModelFactory> {
    private final Provider<ClientStatusPresenter> clientStatusPresenterProvider;

    public PresenterProviderFactory(Provider<ClientStatusPresenter> clientStatusPresenterProvider) {
        this.clientStatusPresenterProvider = clientStatusPresenterProvider;
    }

    /**
     * A new ViewModelFactory is built on each call, all sharing the same provider.
     */
    @Override
    public ViewModelFactory get() {
        return new ViewModelFactory(clientStatusPresenterProvider);
    }

    public static PresenterProviderFactory create(Provider<ClientStatusPresenter> clientStatusPresenterProvider) {
        return new PresenterProviderFactory(clientStatusPresenterProvider);
    }
}
