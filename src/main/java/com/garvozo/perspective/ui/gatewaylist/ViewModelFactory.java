/*
 * Builds GatewayListViewModel objects for dependency injection from four providers: the gateway
 * repository, a DiscoveryRowsProducer, the gateway service and the Rx schedulers. The providers
 * are stored at construction and consulted only inside get, each once per call. As a result, every
 * view model obtains its own values at creation time, in the order the constructor arguments are
 * listed.
 */
package com.garvozo.perspective.ui.gatewaylist;

import com.garvozo.perspective.RxSchedulers;
import com.garvozo.perspective.data.GatewayService;
import com.garvozo.perspective.data.repo.GatewayRepository;
import javax.inject.Provider;
import dagger.internal.Factory;

public final class ViewModelFactory implements Factory<GatewayListViewModel> {
    private final Provider<GatewayRepository> dataSource;
    /**
     * Source of the row producer for each view model. Whether view models share one producer
     * depends on how this provider is bound.
     */
    private final Provider<DiscoveryRowsProducer> modelProvider;
    private final Provider<GatewayService> sessionProvider;
    /**
     * Supplies the RxSchedulers the view model receives.
     */
    private final Provider<RxSchedulers> contextProvider;

    public ViewModelFactory(Provider<GatewayRepository> dataSource,
                            Provider<DiscoveryRowsProducer> modelProvider,
                            Provider<GatewayService> sessionProvider,
                            Provider<RxSchedulers> contextProvider) {
        this.dataSource = dataSource;
        this.modelProvider = modelProvider;
        this.sessionProvider = sessionProvider;
        this.contextProvider = contextProvider;
    }

    public static ViewModelFactory create(Provider<GatewayRepository> dataSource,
                                          Provider<DiscoveryRowsProducer> modelProvider,
                                          Provider<GatewayService> sessionProvider,
                                          Provider<RxSchedulers> contextProvider) {
        // Static entry point equivalent to the constructor, with the same argument order.
        return new ViewModelFactory(dataSource, modelProvider, sessionProvider, contextProvider);
    }

    @Override
    public GatewayListViewModel get() {
        // Each call produces a new view model. The four values are fetched in field order and
        // passed positionally: repository, row producer, service, then schedulers.
        return new GatewayListViewModel(
                dataSource.get(),
                modelProvider.get(),
                sessionProvider.get(),
                contextProvider.get()
        );
    }
}
