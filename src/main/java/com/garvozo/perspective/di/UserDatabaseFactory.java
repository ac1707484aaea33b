package com.garvozo.perspective.di;

import android.app.Application;

import com.garvozo.perspective.data.db.UserDatabase;

/**
 * Supplies the UserDatabase that the module's provideUserDatabase returns for the Application from
 * the provider. Every get() calls the module again, and this class keeps no database between
 * calls.
 */
public final class UserDatabaseFactory implements f.a.d_2<UserDatabase> {
  private final DatabaseModule module;

  private final i.a.a<Application> applicationProvider;

  public UserDatabaseFactory(DatabaseModule module, i.a.a<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public UserDatabase get() {
    return provideUserDatabase(module, applicationProvider.get());
  }

  public static UserDatabaseFactory create(DatabaseModule module,
      i.a.a<Application> applicationProvider) {
    return new UserDatabaseFactory(module, applicationProvider);
  }

  public static UserDatabase provideUserDatabase(DatabaseModule instance, Application application) {
    return f.a.g_2.c(instance.provideUserDatabase(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
