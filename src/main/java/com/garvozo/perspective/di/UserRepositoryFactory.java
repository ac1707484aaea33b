package com.garvozo.perspective.di;

import com.garvozo.perspective.data.db.ApplicationMetaDao;
import com.garvozo.perspective.data.db.UserDatabase;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

/**
 * Supplies an ApplicationMetaDao, obtained from the module's provideAccelerometerDao for the
 * UserDatabase the provider yields.
 */
public final class UserRepositoryFactory implements Factory<ApplicationMetaDao> {
  private final DatabaseModule module;

  private final Provider<UserDatabase> databaseProvider;

  public UserRepositoryFactory(DatabaseModule module, Provider<UserDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ApplicationMetaDao get() {
    return provideUserRepository(module, databaseProvider.get());
  }

  public static UserRepositoryFactory create(DatabaseModule module,
      Provider<UserDatabase> databaseProvider) {
    return new UserRepositoryFactory(module, databaseProvider);
  }

  /**
   * The database is requested anew on every get(). This class holds no dao of its own.
   */
  public static ApplicationMetaDao provideUserRepository(DatabaseModule instance,
      UserDatabase database) {
    return Preconditions.checkNotNull(instance.accelerometerDao(database), "Cannot return null from a non-@Nullable @Provides method");
  }
}
