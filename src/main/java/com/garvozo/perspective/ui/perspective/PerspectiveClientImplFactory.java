/*
 * Assembles a PerspectiveClientImpl from nine dependencies: device id, application path, web view,
 * action bridge, Gson, lifecycle, certificate repository, schedulers and client app. The
 * constructor and create() only keep the providers; every dependency is pulled inside get(), so a
 * client sees whatever the providers return at the moment it is built. The fields, the constructor
 * parameters, the create() parameters and the arguments in get() all follow the same sequence,
 * which is also the order PerspectiveClientImpl's constructor takes.
 */
package com.garvozo.perspective.ui.perspective;

import android.webkit.WebView;

import androidx.lifecycle.LifecycleOwner;

import com.garvozo.perspective.ClientApp;
import com.garvozo.perspective.RxSchedulers;
import com.garvozo.perspective.certificates.CertificateRepository;
import com.garvozo.perspective.data.DeviceId;
import com.garvozo.perspective.shared.model.ApplicationPath;

import com.google.gson.Gson;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class PerspectiveClientImplFactory implements Factory<PerspectiveClientImpl> {
    private final Provider<DeviceId> deviceIdProvider;

    private final Provider<ApplicationPath> applicationPathProvider;

    private final Provider<WebView> webViewProvider;

    private final Provider<ActionBridge> actionBridgeProvider;

    private final Provider<Gson> gsonProvider;

    /**
     * Kept as a LifecycleOwner provider, but only the owner's Lifecycle is handed to the client,
     * fetched inside get().
     */
    private final Provider<LifecycleOwner> lifecycleProvider;

    private final Provider<CertificateRepository> certificateRepositoryProvider;

    private final Provider<RxSchedulers> schedulersProvider;

    private final Provider<ClientApp> clientAppProvider;

    /**
     * The providers are stored without null checks, so a missing provider surfaces only as a
     * NullPointerException once get() calls it.
     */
    public PerspectiveClientImplFactory(Provider<DeviceId> deviceIdProvider,
                                        Provider<ApplicationPath> applicationPathProvider,
                                        Provider<WebView> webViewProvider,
                                        Provider<ActionBridge> actionBridgeProvider,
                                        Provider<Gson> gsonProvider,
                                        Provider<LifecycleOwner> lifecycleProvider,
                                        Provider<CertificateRepository> certificateRepositoryProvider,
                                        Provider<RxSchedulers> schedulersProvider,
                                        Provider<ClientApp> clientAppProvider) {
        this.deviceIdProvider = deviceIdProvider;
        this.applicationPathProvider = applicationPathProvider;
        this.webViewProvider = webViewProvider;
        this.actionBridgeProvider = actionBridgeProvider;
        this.gsonProvider = gsonProvider;
        this.lifecycleProvider = lifecycleProvider;
        this.certificateRepositoryProvider = certificateRepositoryProvider;
        this.schedulersProvider = schedulersProvider;
        this.clientAppProvider = clientAppProvider;
    }

    /**
     * Each call resolves all nine providers in argument order and builds a new client; the owner
     * returned by the lifecycle provider must be non-null because getLifecycle() is invoked on it
     * directly.
     */
    @Override
    public PerspectiveClientImpl get() {
        return new PerspectiveClientImpl(deviceIdProvider.get(), applicationPathProvider.get(),
                webViewProvider.get(), actionBridgeProvider.get(), gsonProvider.get(), lifecycleProvider.get().getLifecycle(),
                certificateRepositoryProvider.get(), schedulersProvider.get(), clientAppProvider.get());
    }

    /**
     * Static counterpart of the constructor, taking the nine providers in the same order.
     */
    public static PerspectiveClientImplFactory create(Provider<DeviceId> deviceIdProvider,
                                                      Provider<ApplicationPath> applicationPathProvider,
                                                      Provider<WebView> webViewProvider,
                                                      Provider<ActionBridge> actionBridgeProvider,
                                                      Provider<Gson> gsonProvider,
                                                      Provider<LifecycleOwner> lifecycleProvider,
                                                      Provider<CertificateRepository> certificateRepositoryProvider,
                                                      Provider<RxSchedulers> schedulersProvider,
                                                      Provider<ClientApp> clientAppProvider) {
        return new PerspectiveClientImplFactory(deviceIdProvider, applicationPathProvider, webViewProvider,
                actionBridgeProvider, gsonProvider, lifecycleProvider, certificateRepositoryProvider,
                schedulersProvider, clientAppProvider);
    }
}
