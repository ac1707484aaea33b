package com.garvozo.perspective.ui.gatewayapplicationlist;

import com.garvozo.perspective.ApplicationSave;
import com.garvozo.perspective.data.GatewayService;
import com.garvozo.perspective.data.repo.ApplicationsRepository;
import com.garvozo.perspective.data.repo.GatewayRepository;
import com.garvozo.perspective.shared.model.GatewayPath;

/**
 * Builds a new GatewayApplicationsViewModel on every get, so two calls yield two separate
 * instances.
 */
public final class GatewayPathFactory implements f.a.d_2<GatewayApplicationsViewModel> {
    private final i.a.a<GatewayPath> gatewayPath;
    private final i.a.a<GatewayRepository> dataSource;
    private final i.a.a<ApplicationsRepository> dataFactory;
    private final i.a.a<GatewayService> sessionProvider;
    private final i.a.a<ApplicationSave> perspectiveContext;

    public GatewayPathFactory(i.a.a<GatewayPath> gatewayPath, i.a.a<GatewayRepository> dataSource, i.a.a<ApplicationsRepository> dataFactory, i.a.a<GatewayService> sessionProvider, i.a.a<ApplicationSave> perspectiveContext) {
        this.gatewayPath = gatewayPath;
        this.dataSource = dataSource;
        this.dataFactory = dataFactory;
        this.sessionProvider = sessionProvider;
        this.perspectiveContext = perspectiveContext;
    }

    /**
     * Equivalent to the constructor; the five holders are stored as given, with no null checks.
     */
    public static GatewayPathFactory create(i.a.a<GatewayPath> gatewayPath, i.a.a<GatewayRepository> dataSource, i.a.a<ApplicationsRepository> dataFactory, i.a.a<GatewayService> sessionProvider, i.a.a<ApplicationSave> perspectiveContext) {
        return new GatewayPathFactory(gatewayPath, dataSource, dataFactory, sessionProvider, perspectiveContext);
    }

    /**
     * Each holder is read at call time. dataSource supplies the GatewayRepository, dataFactory the
     * ApplicationsRepository, sessionProvider the GatewayService and perspectiveContext the
     * ApplicationSave.
     */
    @Override
    public GatewayApplicationsViewModel get() {
        return new GatewayApplicationsViewModel(gatewayPath.get(), dataSource.get(), dataFactory.get(), sessionProvider.get(), perspectiveContext.get());
    }
}
