package com.garvozo.perspective.di;

import android.app.Application;

import com.garvozo.perspective.data.db.UserDatabase;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

/**
 * Supplies the UserDatabase that the module's userDatabase returns for the Application from
 * the provider. Every get() calls the module again, and this class keeps no database between
 * calls.
 */
public final class UserDatabaseFactory implements Factory<UserDatabase> {
  private final DatabaseModule module;

  private final Provider<Application> applicationProvider;

  public UserDatabaseFactory(DatabaseModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public UserDatabase get() {
    return provideUserDatabase(module, applicationProvider.get());
  }

  public static UserDatabaseFactory create(DatabaseModule module,
      Provider<Application> applicationProvider) {
    return new UserDatabaseFactory(module, applicationProvider);
  }

  public static UserDatabase provideUserDatabase(DatabaseModule instance, Application application) {
    return Preconditions.checkNotNull(instance.userDatabase(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
