/*
 * Turns a UserDatabase into a GatewayDao through DatabaseModule, usable as a Provider or through
 * the static provideGatewayDao when the database is already at hand.
 */
package com.garvozo.perspective.di;

import com.garvozo.perspective.data.db.GatewayDao;
import com.garvozo.perspective.data.db.UserDatabase;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

/**
 * Supplies a GatewayDao produced by the module's gatewayDao for the UserDatabase from the
 * provider. The database is fetched afresh on every get().
 */
public final class GatewayDaoFactory implements Factory<GatewayDao> {
  private final DatabaseModule module;

  private final Provider<UserDatabase> databaseProvider;

  public GatewayDaoFactory(DatabaseModule module, Provider<UserDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public GatewayDao get() {
    // The database is requested before the module is called; an exception from the provider
    // propagates unchanged.
    return provideGatewayDao(module, databaseProvider.get());
  }

  public static GatewayDaoFactory create(DatabaseModule module, Provider<UserDatabase> databaseProvider) {
    return new GatewayDaoFactory(module, databaseProvider);
  }

  public static GatewayDao provideGatewayDao(DatabaseModule instance, UserDatabase database) {
    // A null from gatewayDao throws NullPointerException with this message instead of being
    // returned.
    return Preconditions.checkNotNull(instance.gatewayDao(database), "Cannot return null from a non-@Nullable @Provides method");
  }
}
