package com.garvozo.perspective.data.db;

import androidx.room.a;
import androidx.room.g_2;
import androidx.room.l_2;
import androidx.room.t.f_2;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class UserDatabase_Impl extends UserDatabase {
  /**
   * Volatile so that the unlocked first read in the getter sees a fully built DAO, not a partly
   * constructed one.
   */
  private volatile ApplicationMetaDao _applicationMetaDao;

  private volatile BarcodeViewConfigDao _barcodeViewConfigDao;

  private volatile GatewayDao _gatewayDao;

  private volatile MasterBackupJoinDao _masterBackupJoinDao;

  @Override
  protected g_2 e() {
    // No shadow tables and no views, so both maps stay empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must match the four tables created in the callback below.
    return new g_2(this, _shadowTablesMap, _viewTables, "applicationMeta" ,"barcodeViewConfig" ,"gateways" ,"masterBackupJoin");
  }

  @Override
  protected c.s.a.c_2 f(a config) {
    final l_2 _openCallback = new l_2(config, new l_2.a(4) {
      @Override
      public void a(c.s.a.b_2 _db) {
        // Gateway deletes use NO ACTION here, so a gateway row that still has applicationMeta rows
        // cannot be deleted while foreign keys are enforced. These rows have to go first. SQLite
        // accepts the reference to gateways even though that table is created later.
        _db.C("CREATE TABLE IF NOT EXISTS `applicationMeta` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `gatewayId` INTEGER NOT NULL, `projectName` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `favorite` INTEGER NOT NULL, `alias` TEXT NOT NULL, `imagePath` TEXT NOT NULL, FOREIGN KEY(`gatewayId`) REFERENCES `gateways`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Unique, so each gateway holds at most one row per project name.
        _db.C("CREATE UNIQUE INDEX IF NOT EXISTS `index_applicationMeta_gatewayId_projectName` ON `applicationMeta` (`gatewayId`, `projectName`)");
        _db.C("CREATE TABLE IF NOT EXISTS `barcodeViewConfig` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `uuid` TEXT NOT NULL, `type` TEXT NOT NULL, `left` REAL NOT NULL, `top` REAL NOT NULL, `right` REAL NOT NULL, `bottom` REAL NOT NULL, `locked` INTEGER NOT NULL)");
        // At most one row per (uuid, type) pair.
        _db.C("CREATE UNIQUE INDEX IF NOT EXISTS `index_barcodeViewConfig_uuid_type` ON `barcodeViewConfig` (`uuid`, `type`)");
        _db.C("CREATE TABLE IF NOT EXISTS `gateways` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `scheme` TEXT NOT NULL, `hostname` TEXT NOT NULL, `port` INTEGER NOT NULL, `systemName` TEXT NOT NULL, `nodeRole` TEXT NOT NULL, `version` TEXT NOT NULL)");
        // A gateway is identified by scheme, hostname and port together, so a second row with the
        // same three values is rejected.
        _db.C("CREATE UNIQUE INDEX IF NOT EXISTS `index_gateways_scheme_hostname_port` ON `gateways` (`scheme`, `hostname`, `port`)");
        // Deleting either gateway of a pair removes the join row. This happens only when foreign
        // keys are on.
        _db.C("CREATE TABLE IF NOT EXISTS `masterBackupJoin` (`master` INTEGER NOT NULL, `backup` INTEGER NOT NULL, PRIMARY KEY(`master`, `backup`), FOREIGN KEY(`master`) REFERENCES `gateways`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`backup`) REFERENCES `gateways`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The composite primary key starts with master. The backup column gets its own index so
        // lookups and cascades on backup do not scan the table.
        _db.C("CREATE INDEX IF NOT EXISTS `index_masterBackupJoin_master` ON `masterBackupJoin` (`master`)");
        _db.C("CREATE INDEX IF NOT EXISTS `index_masterBackupJoin_backup` ON `masterBackupJoin` (`backup`)");
        _db.C("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash literal is the same as the first string passed to the callback constructor
        // below. Keep the two equal.
        _db.C("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f1390aa61e492eb55e2b6da5a8209c25')");
      }

      @Override
      public void b(c.s.a.b_2 _db) {
        // Every table is dropped and all stored rows are lost. Registered callbacks are notified
        // afterwards.
        _db.C("DROP TABLE IF EXISTS `applicationMeta`");
        _db.C("DROP TABLE IF EXISTS `barcodeViewConfig`");
        _db.C("DROP TABLE IF EXISTS `gateways`");
        _db.C("DROP TABLE IF EXISTS `masterBackupJoin`");
        // The callback list may be null. Its size is read once, before the loop.
        if (UserDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = UserDatabase_Impl.this.h.size(); _i < _size; _i++) {
            UserDatabase_Impl.this.h.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void c(c.s.a.b_2 _db) {
        if (UserDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = UserDatabase_Impl.this.h.size(); _i < _size; _i++) {
            UserDatabase_Impl.this.h.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(c.s.a.b_2 _db) {
        UserDatabase_Impl.this.a_4 = _db;
        // SQLite enforces foreign keys per connection and leaves them off by default. Without this
        // line, the CASCADE deletes on masterBackupJoin and the NO ACTION check on applicationMeta
        // would not happen. It runs before the registered callbacks, so they see the same setting.
        _db.C("PRAGMA foreign_keys = ON");
        UserDatabase_Impl.this.o(_db);
        if (UserDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = UserDatabase_Impl.this.h.size(); _i < _size; _i++) {
            UserDatabase_Impl.this.h.get(_i).c(_db);
          }
        }
      }

      @Override
      public void e(c.s.a.b_2 _db) {
      }

      @Override
      public void f(c.s.a.b_2 _db) {
        androidx.room.t.c_2.a(_db);
      }

      // Builds the expected layout of each table and compares it with what the database holds. The
      // first mismatch returns false with an Expected/Found message, and later tables are not
      // checked. Only when all four tables match is true returned.
      @Override
      protected l_2.b_2 g(c.s.a.b_2 _db) {
        final HashMap<String, f_2.a> _columnsApplicationMeta = new HashMap<String, f_2.a>(8);
        // Entries must stay in step with the CREATE TABLE statements above. Any difference in
        // column, type, foreign key or index makes this check fail.
        _columnsApplicationMeta.put("id", new f_2.a("id", "INTEGER", false, 1, null, 1));
        _columnsApplicationMeta.put("gatewayId", new f_2.a("gatewayId", "INTEGER", true, 0, null, 1));
        _columnsApplicationMeta.put("projectName", new f_2.a("projectName", "TEXT", true, 0, null, 1));
        _columnsApplicationMeta.put("title", new f_2.a("title", "TEXT", true, 0, null, 1));
        _columnsApplicationMeta.put("description", new f_2.a("description", "TEXT", true, 0, null, 1));
        _columnsApplicationMeta.put("favorite", new f_2.a("favorite", "INTEGER", true, 0, null, 1));
        _columnsApplicationMeta.put("alias", new f_2.a("alias", "TEXT", true, 0, null, 1));
        _columnsApplicationMeta.put("imagePath", new f_2.a("imagePath", "TEXT", true, 0, null, 1));
        final HashSet<f_2.b_2> _foreignKeysApplicationMeta = new HashSet<f_2.b_2>(1);
        _foreignKeysApplicationMeta.add(new f_2.b_2("gateways", "NO ACTION", "NO ACTION", Arrays.asList("gatewayId"), Arrays.asList("id")));
        final HashSet<f_2.d_2> _indicesApplicationMeta = new HashSet<f_2.d_2>(1);
        _indicesApplicationMeta.add(new f_2.d_2("index_applicationMeta_gatewayId_projectName", true, Arrays.asList("gatewayId","projectName")));
        final f_2 _infoApplicationMeta = new f_2("applicationMeta", _columnsApplicationMeta, _foreignKeysApplicationMeta, _indicesApplicationMeta);
        final f_2 _existingApplicationMeta = f_2.a(_db, "applicationMeta");
        if (! _infoApplicationMeta.equals(_existingApplicationMeta)) {
          return new l_2.b_2(false, "applicationMeta(com.garvozo.perspective.data.db.ApplicationMeta).\n"
                  + " Expected:\n" + _infoApplicationMeta + "\n"
                  + " Found:\n" + _existingApplicationMeta);
        }
        final HashMap<String, f_2.a> _columnsBarcodeViewConfig = new HashMap<String, f_2.a>(8);
        _columnsBarcodeViewConfig.put("id", new f_2.a("id", "INTEGER", false, 1, null, 1));
        _columnsBarcodeViewConfig.put("uuid", new f_2.a("uuid", "TEXT", true, 0, null, 1));
        _columnsBarcodeViewConfig.put("type", new f_2.a("type", "TEXT", true, 0, null, 1));
        _columnsBarcodeViewConfig.put("left", new f_2.a("left", "REAL", true, 0, null, 1));
        _columnsBarcodeViewConfig.put("top", new f_2.a("top", "REAL", true, 0, null, 1));
        _columnsBarcodeViewConfig.put("right", new f_2.a("right", "REAL", true, 0, null, 1));
        _columnsBarcodeViewConfig.put("bottom", new f_2.a("bottom", "REAL", true, 0, null, 1));
        _columnsBarcodeViewConfig.put("locked", new f_2.a("locked", "INTEGER", true, 0, null, 1));
        final HashSet<f_2.b_2> _foreignKeysBarcodeViewConfig = new HashSet<f_2.b_2>(0);
        final HashSet<f_2.d_2> _indicesBarcodeViewConfig = new HashSet<f_2.d_2>(1);
        _indicesBarcodeViewConfig.add(new f_2.d_2("index_barcodeViewConfig_uuid_type", true, Arrays.asList("uuid","type")));
        final f_2 _infoBarcodeViewConfig = new f_2("barcodeViewConfig", _columnsBarcodeViewConfig, _foreignKeysBarcodeViewConfig, _indicesBarcodeViewConfig);
        final f_2 _existingBarcodeViewConfig = f_2.a(_db, "barcodeViewConfig");
        if (! _infoBarcodeViewConfig.equals(_existingBarcodeViewConfig)) {
          return new l_2.b_2(false, "barcodeViewConfig(com.garvozo.perspective.data.db.BarcodeViewConfig).\n"
                  + " Expected:\n" + _infoBarcodeViewConfig + "\n"
                  + " Found:\n" + _existingBarcodeViewConfig);
        }
        final HashMap<String, f_2.a> _columnsGateways = new HashMap<String, f_2.a>(7);
        _columnsGateways.put("id", new f_2.a("id", "INTEGER", false, 1, null, 1));
        _columnsGateways.put("scheme", new f_2.a("scheme", "TEXT", true, 0, null, 1));
        _columnsGateways.put("hostname", new f_2.a("hostname", "TEXT", true, 0, null, 1));
        _columnsGateways.put("port", new f_2.a("port", "INTEGER", true, 0, null, 1));
        _columnsGateways.put("systemName", new f_2.a("systemName", "TEXT", true, 0, null, 1));
        _columnsGateways.put("nodeRole", new f_2.a("nodeRole", "TEXT", true, 0, null, 1));
        _columnsGateways.put("version", new f_2.a("version", "TEXT", true, 0, null, 1));
        final HashSet<f_2.b_2> _foreignKeysGateways = new HashSet<f_2.b_2>(0);
        final HashSet<f_2.d_2> _indicesGateways = new HashSet<f_2.d_2>(1);
        _indicesGateways.add(new f_2.d_2("index_gateways_scheme_hostname_port", true, Arrays.asList("scheme","hostname","port")));
        final f_2 _infoGateways = new f_2("gateways", _columnsGateways, _foreignKeysGateways, _indicesGateways);
        final f_2 _existingGateways = f_2.a(_db, "gateways");
        if (! _infoGateways.equals(_existingGateways)) {
          return new l_2.b_2(false, "gateways(com.garvozo.perspective.data.model.Gateway).\n"
                  + " Expected:\n" + _infoGateways + "\n"
                  + " Found:\n" + _existingGateways);
        }
        final HashMap<String, f_2.a> _columnsMasterBackupJoin = new HashMap<String, f_2.a>(2);
        // master and backup form the composite key, in that order, as in PRIMARY KEY(master,
        // backup).
        _columnsMasterBackupJoin.put("master", new f_2.a("master", "INTEGER", true, 1, null, 1));
        _columnsMasterBackupJoin.put("backup", new f_2.a("backup", "INTEGER", true, 2, null, 1));
        final HashSet<f_2.b_2> _foreignKeysMasterBackupJoin = new HashSet<f_2.b_2>(2);
        // One entry per foreign key column. They must match the CASCADE delete rules declared for
        // master and backup.
        _foreignKeysMasterBackupJoin.add(new f_2.b_2("gateways", "CASCADE", "NO ACTION", Arrays.asList("master"), Arrays.asList("id")));
        _foreignKeysMasterBackupJoin.add(new f_2.b_2("gateways", "CASCADE", "NO ACTION", Arrays.asList("backup"), Arrays.asList("id")));
        final HashSet<f_2.d_2> _indicesMasterBackupJoin = new HashSet<f_2.d_2>(2);
        _indicesMasterBackupJoin.add(new f_2.d_2("index_masterBackupJoin_master", false, Arrays.asList("master")));
        _indicesMasterBackupJoin.add(new f_2.d_2("index_masterBackupJoin_backup", false, Arrays.asList("backup")));
        final f_2 _infoMasterBackupJoin = new f_2("masterBackupJoin", _columnsMasterBackupJoin, _foreignKeysMasterBackupJoin, _indicesMasterBackupJoin);
        final f_2 _existingMasterBackupJoin = f_2.a(_db, "masterBackupJoin");
        if (! _infoMasterBackupJoin.equals(_existingMasterBackupJoin)) {
          return new l_2.b_2(false, "masterBackupJoin(com.garvozo.perspective.data.model.MasterBackupJoin).\n"
                  + " Expected:\n" + _infoMasterBackupJoin + "\n"
                  + " Found:\n" + _existingMasterBackupJoin);
        }
        return new l_2.b_2(true, null);
      }
    }, "f1390aa61e492eb55e2b6da5a8209c25", "8175484c8f4d5c9400631d43a302308f");
    final c.s.a.c_2.b_2 _sqliteConfig = c.s.a.c_2.b_2.a(config.b)
        .c(config.c)
        .b(_openCallback)
        .a();
    final c.s.a.c_2 _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public ApplicationMetaDao applicationMetaDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists. The second null
    // check inside the lock stops two threads from each creating one.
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
