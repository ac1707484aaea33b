/*
 * Dagger factory that constructs a new ProjectSettings from the Application provider on every
 * get(), holding no ProjectSettings instance between calls.
 */
package com.garvozo.perspective.data;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProjectSettingsFactory implements Factory<ProjectSettings> {
  private final Provider<Application> application;

  public ProjectSettingsFactory(Provider<Application> application) {
    this.application = application;
  }

  @Override
  public ProjectSettings get() {
    return new ProjectSettings(application.get());
  }

  public static ProjectSettingsFactory create(Provider<Application> application) {
    return new ProjectSettingsFactory(application);
  }
}
