/*
 * Builds a MasterBackupJoinDao from a UserDatabase through DatabaseModule, shaped like
 * GatewayDaoFactory but calling a different DAO method.
 */
package com.garvozo.perspective.di;

import com.garvozo.perspective.data.db.MasterBackupJoinDao;
import com.garvozo.perspective.data.db.UserDatabase;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

/**
 * Supplies a MasterBackupJoinDao from the module's masterBackupJoinDao, given the UserDatabase the
 * provider yields on each get().
 */
public final class MasterBackupJoinDaoFactory implements Factory<MasterBackupJoinDao> {
  private final DatabaseModule module;

  private final Provider<UserDatabase> databaseProvider;

  public MasterBackupJoinDaoFactory(DatabaseModule module, Provider<UserDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public MasterBackupJoinDao get() {
    // Each call requests the database again and passes it to the module, so the DAO is made for
    // whatever database the provider yields at that moment.
    return provideMasterBackupJoinDao(module, databaseProvider.get());
  }

  public static MasterBackupJoinDaoFactory create(DatabaseModule module,
      Provider<UserDatabase> databaseProvider) {
    return new MasterBackupJoinDaoFactory(module, databaseProvider);
  }

  public static MasterBackupJoinDao provideMasterBackupJoinDao(DatabaseModule instance,
      UserDatabase database) {
    // A null DAO from the module throws NullPointerException rather than reaching callers.
    return Preconditions.checkNotNull(instance.masterBackupJoinDao(database), "Cannot return null from a non-@Nullable @Provides method");
  }
}
