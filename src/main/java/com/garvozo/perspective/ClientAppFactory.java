/*
 * Adapts four providers into a Factory<ClientApp> for the injection graph. The constructor and
 * create() only store the providers. get() reads one value from each and passes them, by position,
 * to the PerspectiveAppImpl constructor, so nothing is resolved until a client app is asked for.
 */
package com.garvozo.perspective;

import com.garvozo.perspective.data.repo.ApplicationsRepository;
import com.garvozo.perspective.shared.model.ApplicationPath;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds the ClientApp of one client screen, a PerspectiveAppImpl for the application path. Each
 * get() builds a new one from the four providers.
 */
public final class ClientAppFactory implements Factory<ClientApp> {
  private final Provider<ApplicationPath> appPath;

  private final Provider<ApplicationsRepository> appRepo;

  private final Provider<ApplicationSave> applicationSave;

  private final Provider<GatewayHelperFactory.GatewayHelper> gatewayHelper;

  public ClientAppFactory(Provider<ApplicationPath> appPath,
      Provider<ApplicationsRepository> appRepo, Provider<ApplicationSave> applicationSave,
      Provider<GatewayHelperFactory.GatewayHelper> gatewayHelper) {
    this.appPath = appPath;
    this.appRepo = appRepo;
    this.applicationSave = applicationSave;
    this.gatewayHelper = gatewayHelper;
  }

  @Override
  public ClientApp get() {
    // The four reads happen in argument order, appPath first; if one provider throws, the later
    // ones are not read and no client app is made.
    return new PerspectiveAppImpl(appPath.get(), appRepo.get(), applicationSave.get(), gatewayHelper.get());
  }

  public static ClientAppFactory create(Provider<ApplicationPath> appPath,
      Provider<ApplicationsRepository> appRepo, Provider<ApplicationSave> applicationSave,
      Provider<GatewayHelperFactory.GatewayHelper> gatewayHelper) {
    return new ClientAppFactory(appPath, appRepo, applicationSave, gatewayHelper);
  }
}
