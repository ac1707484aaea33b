/*
 * Builds the CertificateRepository by resolving an Application, a CombinedTrustManager and
 * RxSchedulers from three providers and passing them, with NetworkModule, to
 * provideCertificateRepository. The constructor and create only store the four references, and all
 * work happens in get(). get() routes through the static provideCertificateRepository, so callers
 * that already hold the arguments can call that method directly and skip the providers.
 */
package com.garvozo.perspective.di;

import android.app.Application;

import com.garvozo.perspective.RxSchedulers;
import com.garvozo.perspective.certificates.CertificateRepository;
import com.garvozo.perspective.certificates.CombinedTrustManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CertificateRepositoryFactory implements Factory<CertificateRepository> {

  private final NetworkModule networkModule;

  private final Provider<Application> application;

  /**
   * The same CombinedTrustManager type also feeds ClientBuilderFactory; whether both receive one
   * shared object depends on how this provider is scoped.
   */
  private final Provider<CombinedTrustManager> trustManager;

  private final Provider<RxSchedulers> schedulers;

  public CertificateRepositoryFactory(NetworkModule networkModule, Provider<Application> application,
      Provider<CombinedTrustManager> trustManager, Provider<RxSchedulers> schedulers) {
    this.networkModule = networkModule;
    this.application = application;
    this.trustManager = trustManager;
    this.schedulers = schedulers;
  }

  public static CertificateRepositoryFactory create(NetworkModule networkModule,
      Provider<Application> application, Provider<CombinedTrustManager> trustManager,
      Provider<RxSchedulers> schedulers) {
    return new CertificateRepositoryFactory(networkModule, application, trustManager, schedulers);
  }

  @Override
  public CertificateRepository get() {
    // Providers resolve left to right: application, then trustManager, then schedulers. If any of
    // them throws, the module method is never reached.
    return provideCertificateRepository(networkModule, application.get(),
        trustManager.get(), schedulers.get());
  }

  public static CertificateRepository provideCertificateRepository(NetworkModule instance,
      Application app, CombinedTrustManager manager, RxSchedulers schedulers) {
    // A null from provideCertificateRepository throws NullPointerException with this message, so
    // CertificateRepository is never null downstream.
    return Preconditions.checkNotNull(instance.provideCertificateRepository(app, manager, schedulers), "Cannot return null from a non-@Nullable @Provides method");
  }
}
