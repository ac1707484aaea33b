/*
 * Builds GatewayApplicationsViewModel objects for dependency injection from five providers: the
 * gateway path, the gateway repository, the applications repository, the gateway service and an
 * ApplicationSave. The constructor and create only store the providers, and nothing is resolved
 * until get runs. Each get then consults every provider once, so whether two view models share a
 * repository or service depends on how those providers are bound, not on this class.
 */
package com.garvozo.perspective.ui.gatewayapplicationlist;

import com.garvozo.perspective.ApplicationSave;
import com.garvozo.perspective.data.GatewayService;
import com.garvozo.perspective.data.repo.ApplicationsRepository;
import com.garvozo.perspective.data.repo.GatewayRepository;
import com.garvozo.perspective.shared.model.GatewayPath;
import javax.inject.Provider;
import dagger.internal.Factory;

public final class GatewayPathFactory implements Factory<GatewayApplicationsViewModel> {
    private final Provider<GatewayPath> gatewayPath;
    private final Provider<GatewayRepository> dataSource;
    private final Provider<ApplicationsRepository> dataFactory;
    private final Provider<GatewayService> sessionProvider;
    private final Provider<ApplicationSave> perspectiveContext;

    public GatewayPathFactory(Provider<GatewayPath> gatewayPath, Provider<GatewayRepository> dataSource, Provider<ApplicationsRepository> dataFactory, Provider<GatewayService> sessionProvider, Provider<ApplicationSave> perspectiveContext) {
        this.gatewayPath = gatewayPath;
        this.dataSource = dataSource;
        this.dataFactory = dataFactory;
        this.sessionProvider = sessionProvider;
        this.perspectiveContext = perspectiveContext;
    }

    /**
     * Static entry point equivalent to the constructor, taking the providers in the same order.
     */
    public static GatewayPathFactory create(Provider<GatewayPath> gatewayPath, Provider<GatewayRepository> dataSource, Provider<ApplicationsRepository> dataFactory, Provider<GatewayService> sessionProvider, Provider<ApplicationSave> perspectiveContext) {
        return new GatewayPathFactory(gatewayPath, dataSource, dataFactory, sessionProvider, perspectiveContext);
    }

    @Override
    public GatewayApplicationsViewModel get() {
        // Values are fetched in field order (path, gateway repository, applications repository,
        // service, ApplicationSave) and passed positionally, so each call constructs a separate
        // view model.
        return new GatewayApplicationsViewModel(gatewayPath.get(), dataSource.get(), dataFactory.get(), sessionProvider.get(), perspectiveContext.get());
    }
}
