package com.garvozo.perspective.di;

import com.garvozo.perspective.data.db.GatewayDao;
import com.garvozo.perspective.data.db.UserDatabase;

/**
 * Supplies a GatewayDao produced by the module's provideBluetoothDao for the UserDatabase from the
 * provider. The database is fetched afresh on every get().
 */
public final class UserDaoFactory implements f.a.d_2<GatewayDao> {
  private final DatabaseModule module;

  private final i.a.a<UserDatabase> databaseProvider;

  public UserDaoFactory(DatabaseModule module, i.a.a<UserDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public GatewayDao get() {
    return provideUserDao(module, databaseProvider.get());
  }

  public static UserDaoFactory create(DatabaseModule module, i.a.a<UserDatabase> databaseProvider) {
    return new UserDaoFactory(module, databaseProvider);
  }

  public static GatewayDao provideUserDao(DatabaseModule instance, UserDatabase database) {
    return f.a.g_2.c(instance.provideBluetoothDao(database), "Cannot return null from a non-@Nullable @Provides method");
  }
}
