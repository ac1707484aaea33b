/*
 * Builds a CertificateListViewModel around the CertificateRepository, the type that
 * CertificateRepositoryFactory produces through NetworkModule.
 */
package com.garvozo.perspective.ui.settings;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SettingsViewModelFactory implements Factory<CertificateListViewModel> {

  private final Provider<com.garvozo.perspective.certificates.CertificateRepository> provider;

  public SettingsViewModelFactory(Provider<com.garvozo.perspective.certificates.CertificateRepository> provider) {
    this.provider = provider;
  }

  public static SettingsViewModelFactory create(
      Provider<com.garvozo.perspective.certificates.CertificateRepository> provider) {
    return new SettingsViewModelFactory(provider);
  }

  @Override
  public CertificateListViewModel get() {
    // Each call creates a new view model and resolves the repository again from the provider.
    return new CertificateListViewModel(provider.get());
  }
}
