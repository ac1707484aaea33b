/*
 * Connects DatabaseModule to the injection graph for ApplicationMetaDao. get() takes the database
 * its provider yields at that moment and hands it, with the module, to the static method, which
 * callers holding both can also use directly.
 */
package com.garvozo.perspective.di;

import com.garvozo.perspective.data.db.ApplicationMetaDao;
import com.garvozo.perspective.data.db.UserDatabase;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

/**
 * Supplies an ApplicationMetaDao, obtained from the module's applicationMetaDao for the
 * UserDatabase the provider yields.
 */
public final class ApplicationMetaDaoFactory implements Factory<ApplicationMetaDao> {
  /**
   * Held directly, not through a provider, so every get() uses the same DatabaseModule.
   */
  private final DatabaseModule module;

  private final Provider<UserDatabase> databaseProvider;

  public ApplicationMetaDaoFactory(DatabaseModule module, Provider<UserDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ApplicationMetaDao get() {
    return provideApplicationMetaDao(module, databaseProvider.get());
  }

  public static ApplicationMetaDaoFactory create(DatabaseModule module,
      Provider<UserDatabase> databaseProvider) {
    return new ApplicationMetaDaoFactory(module, databaseProvider);
  }

  /**
   * The database is requested anew on every get(). This class holds no dao of its own.
   */
  public static ApplicationMetaDao provideApplicationMetaDao(DatabaseModule instance,
      UserDatabase database) {
    // If the module returns null, checkNotNull throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.applicationMetaDao(database), "Cannot return null from a non-@Nullable @Provides method");
  }
}
