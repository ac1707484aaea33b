package com.garvozo.perspective.di;

import com.garvozo.perspective.data.db.ApplicationMetaDao;
import com.garvozo.perspective.data.db.UserDatabase;

/**
 * Supplies an ApplicationMetaDao, obtained from the module's provideAccelerometerDao for the
 * UserDatabase the provider yields.
 */
public final class UserRepositoryFactory implements f.a.d_2<ApplicationMetaDao> {
  private final DatabaseModule module;

  private final i.a.a<UserDatabase> databaseProvider;

  public UserRepositoryFactory(DatabaseModule module, i.a.a<UserDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ApplicationMetaDao get() {
    return provideUserRepository(module, databaseProvider.get());
  }

  public static UserRepositoryFactory create(DatabaseModule module,
      i.a.a<UserDatabase> databaseProvider) {
    return new UserRepositoryFactory(module, databaseProvider);
  }

  /**
   * The database is requested anew on every get(). This class holds no dao of its own.
   */
  public static ApplicationMetaDao provideUserRepository(DatabaseModule instance,
      UserDatabase database) {
    return f.a.g_2.c(instance.provideAccelerometerDao(database), "Cannot return null from a non-@Nullable @Provides method");
  }
}
