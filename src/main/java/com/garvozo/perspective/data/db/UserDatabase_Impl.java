/*
 * Implements UserDatabase on top of Room by building the SQLite open helper whose callbacks
 * create, drop, open and validate the applicationMeta, barcodeViewConfig, gateways and
 * masterBackupJoin tables at schema version 4. Room calls createOpenHelper and
 * createInvalidationTracker while the database is being set up. On each open, the callback stores
 * the connection, turns on foreign-key enforcement and starts invalidation tracking before user
 * callbacks run. The four DAO fields are shared state, each built lazily once and guarded by
 * double-checked locking on this instance. clearAllTables empties every table inside one
 * transaction.
 */
package com.garvozo.perspective.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class UserDatabase_Impl extends UserDatabase {
  /**
   * Cached DAO, null until first requested; it is volatile so a thread reading it outside the lock
   * sees a fully built object, and the three fields below follow the same rule.
   */
  private volatile ApplicationMetaDao _applicationMetaDao;

  private volatile BarcodeViewConfigDao _barcodeViewConfigDao;

  private volatile GatewayDao _gatewayDao;

  private volatile MasterBackupJoinDao _masterBackupJoinDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because no table here is an FTS shadow table or backs a view; changes to
    // a table missing from the name list would not be reported to observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "applicationMeta" ,"barcodeViewConfig" ,"gateways" ,"masterBackupJoin");
  }

  @Override
  public void clearAllTables() {
    // Room rejects this call on the main thread unless main-thread queries were allowed when the
    // database was built.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Defers foreign-key checks to commit, when all four tables are empty, so the NO ACTION key
      // from applicationMeta and the keys from masterBackupJoin cannot fail partway through the
      // deletes.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `applicationMeta`");
      _db.execSQL("DELETE FROM `barcodeViewConfig`");
      _db.execSQL("DELETE FROM `masterBackupJoin`");
      _db.execSQL("DELETE FROM `gateways`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a DELETE throws; the transaction was then never marked successful, so it
      // rolls back and every table keeps its rows.
      super.endTransaction();
    }
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Delegate(4) sets schema version 4, which RoomOpenHelper compares with the on-disk version to
    // choose create, migrate or destructive recreate; the two strings after the delegate are the
    // identity hashes it accepts when checking room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // applicationMeta references gateways with NO ACTION, so once foreign keys are on, a
        // gateway that still has applicationMeta rows cannot be deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `applicationMeta` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `gatewayId` INTEGER NOT NULL, `projectName` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `favorite` INTEGER NOT NULL, `alias` TEXT NOT NULL, `imagePath` TEXT NOT NULL, FOREIGN KEY(`gatewayId`) REFERENCES `gateways`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Unique on (gatewayId, projectName), so a gateway holds at most one row per project name
        // and a plain insert of a repeated pair violates the constraint.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_applicationMeta_gatewayId_projectName` ON `applicationMeta` (`gatewayId`, `projectName`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `barcodeViewConfig` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `uuid` TEXT NOT NULL, `type` TEXT NOT NULL, `left` REAL NOT NULL, `top` REAL NOT NULL, `right` REAL NOT NULL, `bottom` REAL NOT NULL, `locked` INTEGER NOT NULL)");
        // At most one barcodeViewConfig row exists per (uuid, type) pair.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_barcodeViewConfig_uuid_type` ON `barcodeViewConfig` (`uuid`, `type`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `gateways` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `scheme` TEXT NOT NULL, `hostname` TEXT NOT NULL, `port` INTEGER NOT NULL, `systemName` TEXT NOT NULL, `nodeRole` TEXT NOT NULL, `version` TEXT NOT NULL)");
        // A gateway is identified by scheme, hostname and port together; for example, https on
        // port 8043 and http on port 8043 of the same host are two distinct rows.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_gateways_scheme_hostname_port` ON `gateways` (`scheme`, `hostname`, `port`)");
        // The composite primary key lets each master/backup pairing appear once, and both columns
        // cascade on delete, so removing a gateway removes every pairing where it is master or
        // backup.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `masterBackupJoin` (`master` INTEGER NOT NULL, `backup` INTEGER NOT NULL, PRIMARY KEY(`master`, `backup`), FOREIGN KEY(`master`) REFERENCES `gateways`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`backup`) REFERENCES `gateways`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Non-unique index on each side of the pairing; onValidateSchema expects these exact index
        // names.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_masterBackupJoin_master` ON `masterBackupJoin` (`master`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_masterBackupJoin_backup` ON `masterBackupJoin` (`backup`)");
        // room_master_table keeps the schema identity hash in its single row with id 42; this
        // value must equal the first hash passed to RoomOpenHelper, or the next open fails the
        // integrity check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f1390aa61e492eb55e2b6da5a8209c25')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used when Room recreates the database without a migration: it drops the four tables and
        // notifies each registered callback, after which createAllTables builds them again.
        _db.execSQL("DROP TABLE IF EXISTS `applicationMeta`");
        _db.execSQL("DROP TABLE IF EXISTS `barcodeViewConfig`");
        _db.execSQL("DROP TABLE IF EXISTS `gateways`");
        _db.execSQL("DROP TABLE IF EXISTS `masterBackupJoin`");
        // mCallbacks is null when no callback was registered, in which case the loop is skipped.
        if (UserDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = UserDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            UserDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables on a brand-new database, handing the new connection to each
        // registered callback.
        if (UserDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = UserDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            UserDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        UserDatabase_Impl.this.mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares invalidation tracking on this connection before user callbacks run.
        UserDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (UserDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = UserDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            UserDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // After migrations run, removes any FTS content-sync triggers still present in the
        // database.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsApplicationMeta = new HashMap<String, TableInfo.Column>(8);
        // Column arguments are name, SQL type, not-null flag and primary-key position; id has
        // false because the DDL declares no NOT NULL on it, and position 1 makes it the only key
        // column, while 0 means a column is not part of the key.
        _columnsApplicationMeta.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsApplicationMeta.put("gatewayId", new TableInfo.Column("gatewayId", "INTEGER", true, 0, null, 1));
        _columnsApplicationMeta.put("projectName", new TableInfo.Column("projectName", "TEXT", true, 0, null, 1));
        _columnsApplicationMeta.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsApplicationMeta.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
        _columnsApplicationMeta.put("favorite", new TableInfo.Column("favorite", "INTEGER", true, 0, null, 1));
        _columnsApplicationMeta.put("alias", new TableInfo.Column("alias", "TEXT", true, 0, null, 1));
        _columnsApplicationMeta.put("imagePath", new TableInfo.Column("imagePath", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysApplicationMeta = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments are target table, ON DELETE, ON UPDATE, then local and referenced
        // columns, and both actions must match the DDL or validation fails.
        _foreignKeysApplicationMeta.add(new TableInfo.ForeignKey("gateways", "NO ACTION", "NO ACTION", Arrays.asList("gatewayId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesApplicationMeta = new HashSet<TableInfo.Index>(1);
        _indicesApplicationMeta.add(new TableInfo.Index("index_applicationMeta_gatewayId_projectName", true, Arrays.asList("gatewayId","projectName")));
        final TableInfo _infoApplicationMeta = new TableInfo("applicationMeta", _columnsApplicationMeta, _foreignKeysApplicationMeta, _indicesApplicationMeta);
        final TableInfo _existingApplicationMeta = TableInfo.read(_db, "applicationMeta");
        // Any difference, such as a migration that left alias nullable, makes equals false and
        // returns here, so the later tables are not checked.
        if (! _infoApplicationMeta.equals(_existingApplicationMeta)) {
          return new RoomOpenHelper.ValidationResult(false, "applicationMeta(com.garvozo.perspective.data.db.ApplicationMeta).\n"
                  + " Expected:\n" + _infoApplicationMeta + "\n"
                  + " Found:\n" + _existingApplicationMeta);
        }
        final HashMap<String, TableInfo.Column> _columnsBarcodeViewConfig = new HashMap<String, TableInfo.Column>(8);
        _columnsBarcodeViewConfig.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsBarcodeViewConfig.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0, null, 1));
        _columnsBarcodeViewConfig.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        // left, top, right and bottom are REAL columns, so a migration that stored them as INTEGER
        // would fail this comparison.
        _columnsBarcodeViewConfig.put("left", new TableInfo.Column("left", "REAL", true, 0, null, 1));
        _columnsBarcodeViewConfig.put("top", new TableInfo.Column("top", "REAL", true, 0, null, 1));
        _columnsBarcodeViewConfig.put("right", new TableInfo.Column("right", "REAL", true, 0, null, 1));
        _columnsBarcodeViewConfig.put("bottom", new TableInfo.Column("bottom", "REAL", true, 0, null, 1));
        _columnsBarcodeViewConfig.put("locked", new TableInfo.Column("locked", "INTEGER", true, 0, null, 1));
        // barcodeViewConfig has no foreign keys, so a foreign key found on disk makes the table
        // mismatch.
        final HashSet<TableInfo.ForeignKey> _foreignKeysBarcodeViewConfig = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBarcodeViewConfig = new HashSet<TableInfo.Index>(1);
        _indicesBarcodeViewConfig.add(new TableInfo.Index("index_barcodeViewConfig_uuid_type", true, Arrays.asList("uuid","type")));
        final TableInfo _infoBarcodeViewConfig = new TableInfo("barcodeViewConfig", _columnsBarcodeViewConfig, _foreignKeysBarcodeViewConfig, _indicesBarcodeViewConfig);
        final TableInfo _existingBarcodeViewConfig = TableInfo.read(_db, "barcodeViewConfig");
        if (! _infoBarcodeViewConfig.equals(_existingBarcodeViewConfig)) {
          return new RoomOpenHelper.ValidationResult(false, "barcodeViewConfig(com.garvozo.perspective.data.db.BarcodeViewConfig).\n"
                  + " Expected:\n" + _infoBarcodeViewConfig + "\n"
                  + " Found:\n" + _existingBarcodeViewConfig);
        }
        final HashMap<String, TableInfo.Column> _columnsGateways = new HashMap<String, TableInfo.Column>(7);
        _columnsGateways.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsGateways.put("scheme", new TableInfo.Column("scheme", "TEXT", true, 0, null, 1));
        _columnsGateways.put("hostname", new TableInfo.Column("hostname", "TEXT", true, 0, null, 1));
        _columnsGateways.put("port", new TableInfo.Column("port", "INTEGER", true, 0, null, 1));
        _columnsGateways.put("systemName", new TableInfo.Column("systemName", "TEXT", true, 0, null, 1));
        _columnsGateways.put("nodeRole", new TableInfo.Column("nodeRole", "TEXT", true, 0, null, 1));
        _columnsGateways.put("version", new TableInfo.Column("version", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGateways = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGateways = new HashSet<TableInfo.Index>(1);
        // A unique index over scheme, hostname and port in that order, matching the DDL.
        _indicesGateways.add(new TableInfo.Index("index_gateways_scheme_hostname_port", true, Arrays.asList("scheme","hostname","port")));
        final TableInfo _infoGateways = new TableInfo("gateways", _columnsGateways, _foreignKeysGateways, _indicesGateways);
        final TableInfo _existingGateways = TableInfo.read(_db, "gateways");
        if (! _infoGateways.equals(_existingGateways)) {
          return new RoomOpenHelper.ValidationResult(false, "gateways(com.garvozo.perspective.data.model.Gateway).\n"
                  + " Expected:\n" + _infoGateways + "\n"
                  + " Found:\n" + _existingGateways);
        }
        final HashMap<String, TableInfo.Column> _columnsMasterBackupJoin = new HashMap<String, TableInfo.Column>(2);
        // Positions 1 and 2 make master then backup the composite primary key, matching PRIMARY
        // KEY(master, backup); reversing them would fail validation.
        _columnsMasterBackupJoin.put("master", new TableInfo.Column("master", "INTEGER", true, 1, null, 1));
        _columnsMasterBackupJoin.put("backup", new TableInfo.Column("backup", "INTEGER", true, 2, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMasterBackupJoin = new HashSet<TableInfo.ForeignKey>(2);
        // Both keys cascade on delete and take no action on update, mirroring the DDL.
        _foreignKeysMasterBackupJoin.add(new TableInfo.ForeignKey("gateways", "CASCADE", "NO ACTION", Arrays.asList("master"), Arrays.asList("id")));
        _foreignKeysMasterBackupJoin.add(new TableInfo.ForeignKey("gateways", "CASCADE", "NO ACTION", Arrays.asList("backup"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesMasterBackupJoin = new HashSet<TableInfo.Index>(2);
        _indicesMasterBackupJoin.add(new TableInfo.Index("index_masterBackupJoin_master", false, Arrays.asList("master")));
        _indicesMasterBackupJoin.add(new TableInfo.Index("index_masterBackupJoin_backup", false, Arrays.asList("backup")));
        final TableInfo _infoMasterBackupJoin = new TableInfo("masterBackupJoin", _columnsMasterBackupJoin, _foreignKeysMasterBackupJoin, _indicesMasterBackupJoin);
        final TableInfo _existingMasterBackupJoin = TableInfo.read(_db, "masterBackupJoin");
        if (! _infoMasterBackupJoin.equals(_existingMasterBackupJoin)) {
          return new RoomOpenHelper.ValidationResult(false, "masterBackupJoin(com.garvozo.perspective.data.model.MasterBackupJoin).\n"
                  + " Expected:\n" + _infoMasterBackupJoin + "\n"
                  + " Found:\n" + _existingMasterBackupJoin);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f1390aa61e492eb55e2b6da5a8209c25", "8175484c8f4d5c9400631d43a302308f");
    // The helper uses config.name as the database name and _openCallback for create, upgrade and
    // open, while the factory from the configuration chooses the concrete SQLite helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public ApplicationMetaDao applicationMetaDao() {
    // Double-checked locking: after the first call, the unsynchronized read returns the cached
    // DAO, and the second null check inside the lock stops two racing threads from each building
    // an ApplicationMetaDaoImpl.
    if (_applicationMetaDao != null) {
      return _applicationMetaDao;
    } else {
      synchronized(this) {
        if(_applicationMetaDao == null) {
          _applicationMetaDao = new ApplicationMetaDaoImpl(this);
        }
        return _applicationMetaDao;
      }
    }
  }

  @Override
  public BarcodeViewConfigDao barcodeViewConfigDao() {
    // Same pattern: one BarcodeViewConfigDaoImpl is built with this database and cached for its
    // lifetime.
    if (_barcodeViewConfigDao != null) {
      return _barcodeViewConfigDao;
    } else {
      synchronized(this) {
        if(_barcodeViewConfigDao == null) {
          _barcodeViewConfigDao = new BarcodeViewConfigDaoImpl(this);
        }
        return _barcodeViewConfigDao;
      }
    }
  }

  @Override
  public GatewayDao gatewayDao() {
    // Same pattern: one GatewayDaoImpl is built and cached per database instance.
    if (_gatewayDao != null) {
      return _gatewayDao;
    } else {
      synchronized(this) {
        if(_gatewayDao == null) {
          _gatewayDao = new GatewayDaoImpl(this);
        }
        return _gatewayDao;
      }
    }
  }

  @Override
  public MasterBackupJoinDao masterBackupJoinDao() {
    // Same pattern: one MasterBackupJoinDaoImpl is built and cached per database instance.
    if (_masterBackupJoinDao != null) {
      return _masterBackupJoinDao;
    } else {
      synchronized(this) {
        if(_masterBackupJoinDao == null) {
          _masterBackupJoinDao = new MasterBackupJoinDaoImpl(this);
        }
        return _masterBackupJoinDao;
      }
    }
  }
}
