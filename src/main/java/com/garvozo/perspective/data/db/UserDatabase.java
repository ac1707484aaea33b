/*
 * Declares a Room database that exposes four DAOs through abstract accessors, which a concrete
 * subclass implements.
 */
package com.garvozo.perspective.data.db;

import androidx.room.RoomDatabase;

public abstract class UserDatabase extends RoomDatabase {
    public abstract ApplicationMetaDao applicationMetaDao();

    public abstract BarcodeViewConfigDao barcodeViewConfigDao();

    public abstract GatewayDao gatewayDao();

    public abstract MasterBackupJoinDao masterBackupJoinDao();
}
