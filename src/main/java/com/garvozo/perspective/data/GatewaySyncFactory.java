/*
 * Dagger factory for GatewaySync, built from the applications and gateway repositories, a
 * GatewayHelperFactory, a GatewayService and AppDispatchers. DemoAppFactory and
 * UpgradeTriggerFactory both take a Provider<GatewaySync>, the type this factory supplies.
 */
package com.garvozo.perspective.data;

import com.garvozo.perspective.AppDispatchers;
import com.garvozo.perspective.GatewayHelperFactory;
import com.garvozo.perspective.data.repo.ApplicationsRepository;
import com.garvozo.perspective.data.repo.GatewayRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GatewaySyncFactory implements Factory<GatewaySync> {
  private final Provider<ApplicationsRepository> applicationsRepository;

  /**
   * GatewayHelperFactory is injected as an ordinary object through its own Provider. The same type
   * is also passed into AppConfigInstallerFactory.
   */
  private final Provider<GatewayHelperFactory> gatewayHelperFactory;

  private final Provider<GatewayRepository> gatewayRepository;

  private final Provider<GatewayService> gatewayService;

  private final Provider<AppDispatchers> dispatchers;

  public GatewaySyncFactory(Provider<ApplicationsRepository> applicationsRepository,
      Provider<GatewayHelperFactory> gatewayHelperFactory, Provider<GatewayRepository> gatewayRepository,
      Provider<GatewayService> gatewayService, Provider<AppDispatchers> dispatchers) {
    this.applicationsRepository = applicationsRepository;
    this.gatewayHelperFactory = gatewayHelperFactory;
    this.gatewayRepository = gatewayRepository;
    this.gatewayService = gatewayService;
    this.dispatchers = dispatchers;
  }

  /**
   * Each call resolves the five providers left to right and builds a new GatewaySync. An exception
   * from any provider propagates, and nothing is constructed.
   */
  @Override
  public GatewaySync get() {
    return new GatewaySync(applicationsRepository.get(), gatewayHelperFactory.get(), gatewayRepository.get(), gatewayService.get(), dispatchers.get());
  }

  public static GatewaySyncFactory create(Provider<ApplicationsRepository> applicationsRepository,
      Provider<GatewayHelperFactory> gatewayHelperFactory, Provider<GatewayRepository> gatewayRepository,
      Provider<GatewayService> gatewayService, Provider<AppDispatchers> dispatchers) {
    return new GatewaySyncFactory(applicationsRepository, gatewayHelperFactory, gatewayRepository, gatewayService, dispatchers);
  }
}
