package com.garvozo.perspective.ui.gatewaylist;

import com.garvozo.perspective.RxSchedulers;
import com.garvozo.perspective.data.GatewayService;
import com.garvozo.perspective.data.repo.GatewayRepository;

/**
 * Builds a new GatewayListViewModel on every get, reading all four holders at that moment.
 */
public final class ViewModelFactory implements f.a.d_2<GatewayListViewModel> {
    private final i.a.a<GatewayRepository> dataSource;
    private final i.a.a<DiscoveryRowsProducer> modelProvider;
    private final i.a.a<GatewayService> sessionProvider;
    private final i.a.a<RxSchedulers> contextProvider;

    public ViewModelFactory(i.a.a<GatewayRepository> dataSource,
                            i.a.a<DiscoveryRowsProducer> modelProvider,
                            i.a.a<GatewayService> sessionProvider,
                            i.a.a<RxSchedulers> contextProvider) {
        this.dataSource = dataSource;
        this.modelProvider = modelProvider;
        this.sessionProvider = sessionProvider;
        this.contextProvider = contextProvider;
    }

    public static ViewModelFactory create(i.a.a<GatewayRepository> dataSource,
                                          i.a.a<DiscoveryRowsProducer> modelProvider,
                                          i.a.a<GatewayService> sessionProvider,
                                          i.a.a<RxSchedulers> contextProvider) {
        return new ViewModelFactory(dataSource, modelProvider, sessionProvider, contextProvider);
    }

    /**
     * modelProvider is asked for its DiscoveryRowsProducer on each call, so each view model gets
     * whatever instance that holder returns. dataSource supplies the GatewayRepository and
     * contextProvider the RxSchedulers.
     */
    @Override
    public GatewayListViewModel get() {
        return new GatewayListViewModel(
                dataSource.get(),
                modelProvider.get(),
                sessionProvider.get(),
                contextProvider.get()
        );
    }
}
