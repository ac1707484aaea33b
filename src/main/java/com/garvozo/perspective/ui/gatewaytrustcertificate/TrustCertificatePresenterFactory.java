/*
 * Builds a GatewayTrustCertificateViewModel from three injected dependencies: a certificate
 * repository, a gateway service and a schedulers holder. The constructor only stores the
 * providers, and none of them is read until get() runs, so the dependencies are resolved at the
 * moment a view model is requested. create() is a static shortcut to the constructor that takes
 * the same three providers in the same order.
 */
package com.garvozo.perspective.ui.gatewaytrustcertificate;

import com.garvozo.perspective.RxSchedulers;
import com.garvozo.perspective.certificates.CertificateRepository;
import com.garvozo.perspective.data.GatewayService;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class TrustCertificatePresenterFactory implements Factory<GatewayTrustCertificateViewModel> {
    private final Provider<CertificateRepository> certificateRepositoryProvider;

    private final Provider<GatewayService> gatewayServiceProvider;

    private final Provider<RxSchedulers> schedulersProvider;

    public TrustCertificatePresenterFactory(Provider<CertificateRepository> certificateRepositoryProvider,
                                            Provider<GatewayService> gatewayServiceProvider,
                                            Provider<RxSchedulers> schedulersProvider) {
        this.certificateRepositoryProvider = certificateRepositoryProvider;
        this.gatewayServiceProvider = gatewayServiceProvider;
        this.schedulersProvider = schedulersProvider;
    }

    /**
     * Each call asks every provider again and builds a new view model; whether the repository,
     * service and schedulers are shared between view models depends on how those providers are
     * scoped.
     */
    @Override
    public GatewayTrustCertificateViewModel get() {
        return new GatewayTrustCertificateViewModel(certificateRepositoryProvider.get(), gatewayServiceProvider.get(), schedulersProvider.get());
    }

    public static TrustCertificatePresenterFactory create(Provider<CertificateRepository> certificateRepositoryProvider,
                                                          Provider<GatewayService> gatewayServiceProvider,
                                                          Provider<RxSchedulers> schedulersProvider) {
        return new TrustCertificatePresenterFactory(certificateRepositoryProvider, gatewayServiceProvider, schedulersProvider);
    }
}
