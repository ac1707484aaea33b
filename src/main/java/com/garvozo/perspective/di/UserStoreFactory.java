package com.garvozo.perspective.di;

import com.garvozo.perspective.data.db.BarcodeViewConfigDao;
import com.garvozo.perspective.data.db.UserDatabase;

/**
 * Supplies the BarcodeViewConfigDao that the module's provideBarcodeDao returns for the
 * UserDatabase from the provider.
 */
public final class UserStoreFactory implements f.a.d_2<BarcodeViewConfigDao> {
  private final DatabaseModule module;

  private final i.a.a<UserDatabase> databaseProvider;

  public UserStoreFactory(DatabaseModule module, i.a.a<UserDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public BarcodeViewConfigDao get() {
    return provideUserStore(module, databaseProvider.get());
  }

  public static UserStoreFactory create(DatabaseModule module, i.a.a<UserDatabase> databaseProvider) {
    return new UserStoreFactory(module, databaseProvider);
  }

  /**
   * This can be called directly with a database in hand. get() is only this method, fed from the
   * stored provider.
   */
  public static BarcodeViewConfigDao provideUserStore(DatabaseModule instance,
      UserDatabase database) {
    return f.a.g_2.c(instance.provideBarcodeDao(database), "Cannot return null from a non-@Nullable @Provides method");
  }
}
