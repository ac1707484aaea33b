/*
 * Bridges DatabaseModule to the injection graph for BarcodeViewConfigDao, in the same pattern as
 * the other DAO factories: every path ends in the module's barcodeViewConfigDao for one database.
 */
package com.garvozo.perspective.di;

import com.garvozo.perspective.data.db.BarcodeViewConfigDao;
import com.garvozo.perspective.data.db.UserDatabase;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

/**
 * Supplies the BarcodeViewConfigDao that the module's barcodeViewConfigDao returns for the
 * UserDatabase from the provider.
 */
public final class BarcodeViewConfigDaoFactory implements Factory<BarcodeViewConfigDao> {
  /**
   * The same module instance serves every call.
   */
  private final DatabaseModule module;

  /**
   * The database sits behind a provider and is read only at get() time; constructing the factory
   * or calling create() reads nothing.
   */
  private final Provider<UserDatabase> databaseProvider;

  public BarcodeViewConfigDaoFactory(DatabaseModule module, Provider<UserDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public BarcodeViewConfigDao get() {
    return provideBarcodeViewConfigDao(module, databaseProvider.get());
  }

  public static BarcodeViewConfigDaoFactory create(DatabaseModule module, Provider<UserDatabase> databaseProvider) {
    return new BarcodeViewConfigDaoFactory(module, databaseProvider);
  }

  /**
   * This can be called directly with a database in hand. get() is only this method, fed from the
   * stored provider.
   */
  public static BarcodeViewConfigDao provideBarcodeViewConfigDao(DatabaseModule instance,
      UserDatabase database) {
    // A null from the module throws NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.barcodeViewConfigDao(database), "Cannot return null from a non-@Nullable @Provides method");
  }
}
