package com.garvozo.perspective.di;

import com.garvozo.perspective.data.db.MasterBackupJoinDao;
import com.garvozo.perspective.data.db.UserDatabase;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

/**
 * Supplies a MasterBackupJoinDao from the module's provideLocationDao, given the UserDatabase the
 * provider yields on each get().
 */
public final class UserCacheFactory implements Factory<MasterBackupJoinDao> {
  private final DatabaseModule module;

  private final Provider<UserDatabase> databaseProvider;

  public UserCacheFactory(DatabaseModule module, Provider<UserDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public MasterBackupJoinDao get() {
    return provideUserCache(module, databaseProvider.get());
  }

  public static UserCacheFactory create(DatabaseModule module,
      Provider<UserDatabase> databaseProvider) {
    return new UserCacheFactory(module, databaseProvider);
  }

  public static MasterBackupJoinDao provideUserCache(DatabaseModule instance,
      UserDatabase database) {
    return Preconditions.checkNotNull(instance.masterBackupJoinDao(database), "Cannot return null from a non-@Nullable @Provides method");
  }
}
