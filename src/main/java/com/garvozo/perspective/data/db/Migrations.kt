/*
 * Room migrations that move the schema forward one version at a time: 1 to 2, 2 to 3 and 3 to 4.
 * Room chains them for older databases. Every added column is NOT NULL with a default, so existing
 * rows stay valid.
 */
package com.garvozo.perspective.data.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.garvozo.perspective.shared.model.NodeRole
import com.garvozo.perspective.shared.model.ProductVersion

val MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Each row pairs two gateways. The composite key blocks duplicate pairs, and a pair is
        // dropped when either gateway is deleted.
        database.execSQL("CREATE TABLE masterBackupJoin(" +
            "master INTEGER NOT NULL REFERENCES gateways(id) ON DELETE CASCADE, " +
            "backup INTEGER NOT NULL REFERENCES gateways(id) ON DELETE CASCADE, " +
            "PRIMARY KEY(master, backup));"
        )
        // These index names follow Room's index_<table>_<column> pattern.
        database.execSQL("CREATE INDEX index_masterBackupJoin_master ON masterBackupJoin(master);")
        database.execSQL("CREATE INDEX index_masterBackupJoin_backup ON masterBackupJoin(backup);")
        // Existing rows need NOT NULL with a default.
        database.execSQL("ALTER TABLE applicationMeta ADD COLUMN imagePath TEXT DEFAULT \"\" NOT NULL;")
        // Existing gateways default to the Independent role text, which stringToNodeRole must be
        // able to read back.
        database.execSQL("ALTER TABLE gateways ADD COLUMN nodeRole TEXT DEFAULT \"${NodeRole.Independent}\" NOT NULL;")
    }
}

val MIGRATION_2_3 = object : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Existing gateways get the empty version text, which is later read through
        // stringToVersion.
        database.execSQL("ALTER TABLE gateways ADD COLUMN version TEXT DEFAULT \"${ProductVersion.EMPTY_VERSION}\" NOT NULL;")
    }
}

val MIGRATION_3_4 = object : Migration(3, 4) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The table and unique index must match the BarcodeViewConfig entity, because Room checks
        // the schema after migrating.
        database.execSQL("CREATE TABLE IF NOT EXISTS `barcodeViewConfig` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `uuid` TEXT NOT NULL, `type` TEXT NOT NULL, `left` REAL NOT NULL, `top` REAL NOT NULL, `right` REAL NOT NULL, `bottom` REAL NOT NULL, `locked` INTEGER NOT NULL)")
        database.execSQL("CREATE UNIQUE INDEX `index_barcodeViewConfig_uuid_type` ON `barcodeViewConfig` (`uuid`, `type`);")
    }
}
