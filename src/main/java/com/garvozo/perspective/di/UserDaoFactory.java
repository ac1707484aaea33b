package com.garvozo.perspective.di;

import com.garvozo.perspective.data.db.GatewayDao;
import com.garvozo.perspective.data.db.UserDatabase;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

/**
 * Supplies a GatewayDao produced by the module's provideBluetoothDao for the UserDatabase from the
 * provider. The database is fetched afresh on every get().
 */
public final class UserDaoFactory implements Factory<GatewayDao> {
  private final DatabaseModule module;

  private final Provider<UserDatabase> databaseProvider;

  public UserDaoFactory(DatabaseModule module, Provider<UserDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public GatewayDao get() {
    return provideUserDao(module, databaseProvider.get());
  }

  public static UserDaoFactory create(DatabaseModule module, Provider<UserDatabase> databaseProvider) {
    return new UserDaoFactory(module, databaseProvider);
  }

  public static GatewayDao provideUserDao(DatabaseModule instance, UserDatabase database) {
    return Preconditions.checkNotNull(instance.gatewayDao(database), "Cannot return null from a non-@Nullable @Provides method");
  }
}
