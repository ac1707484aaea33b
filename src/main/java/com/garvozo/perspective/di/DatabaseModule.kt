/*
 * Opens the single Room database and hands out its DAOs, along with the disk-IO dispatcher and Rx
 * scheduler under the "io" name. The DAO providers are unscoped and ask the shared UserDatabase
 * each time.
 */
package com.garvozo.perspective.di

import android.app.Application
import androidx.room.Room
import com.garvozo.perspective.AppDispatchers
import com.garvozo.perspective.RxSchedulers
import com.garvozo.perspective.data.db.ApplicationMetaDao
import com.garvozo.perspective.data.db.BarcodeViewConfigDao
import com.garvozo.perspective.data.db.GatewayDao
import com.garvozo.perspective.data.db.MIGRATION_1_2
import com.garvozo.perspective.data.db.MIGRATION_2_3
import com.garvozo.perspective.data.db.MIGRATION_3_4
import com.garvozo.perspective.data.db.MasterBackupJoinDao
import com.garvozo.perspective.data.db.UserDatabase
import dagger.Module
import dagger.Provides
import io.reactivex.Scheduler
import javax.inject.Named
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher

@Module
class DatabaseModule {

    @Singleton
    @Provides
    fun userDatabase(application: Application): UserDatabase {

        // The migrations form the chain 1→2, 2→3, 3→4. Room fails to open a file whose version has
        // no migration path up to the current schema.
        return Room.databaseBuilder(
            application,
            UserDatabase::class.java,
            "user_db"
        ).addMigrations(
            MIGRATION_1_2,
            MIGRATION_2_3,
            MIGRATION_3_4
        ).build().apply {

            openHelper.writableDatabase.execSQL("PRAGMA foreign_keys=ON")
        }
    }

    @Provides
    fun applicationMetaDao(database: UserDatabase): ApplicationMetaDao {
        return database.applicationMetaDao()
    }

    @Provides
    fun barcodeViewConfigDao(database: UserDatabase): BarcodeViewConfigDao {
        return database.barcodeViewConfigDao()
    }

    /**
     * Dagger keys each binding by type plus qualifier, so this dispatcher and the Scheduler below
     * can both use the "io" name.
     */
    @Provides
    @Named("io")
    fun ioDispatcher(dispatcher: AppDispatchers): CoroutineDispatcher {
        return dispatcher.diskIO
    }

    @Provides
    @Named("io")
    fun rxScheduler(appSchedulers: RxSchedulers): Scheduler {
        return appSchedulers.diskIO
    }

    @Provides
    fun gatewayDao(database: UserDatabase): GatewayDao {
        return database.gatewayDao()
    }

    @Provides
    fun masterBackupJoinDao(database: UserDatabase): MasterBackupJoinDao {
        return database.masterBackupJoinDao()
    }
}
