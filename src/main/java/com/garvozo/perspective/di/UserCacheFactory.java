package com.garvozo.perspective.di;

import com.garvozo.perspective.data.db.MasterBackupJoinDao;
import com.garvozo.perspective.data.db.UserDatabase;

/**
 * Supplies a MasterBackupJoinDao from the module's provideLocationDao, given the UserDatabase the
 * provider yields on each get().
 */
public final class UserCacheFactory implements f.a.d_2<MasterBackupJoinDao> {
  private final DatabaseModule module;

  private final i.a.a<UserDatabase> databaseProvider;

  public UserCacheFactory(DatabaseModule module, i.a.a<UserDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public MasterBackupJoinDao get() {
    return provideUserCache(module, databaseProvider.get());
  }

  public static UserCacheFactory create(DatabaseModule module,
      i.a.a<UserDatabase> databaseProvider) {
    return new UserCacheFactory(module, databaseProvider);
  }

  public static MasterBackupJoinDao provideUserCache(DatabaseModule instance,
      UserDatabase database) {
    return f.a.g_2.c(instance.provideLocationDao(database), "Cannot return null from a non-@Nullable @Provides method");
  }
}
