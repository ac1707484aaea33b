package com.garvozo.perspective.data.db;

import android.database.Cursor;

import androidx.room.n_2;
import androidx.room.q;

import com.garvozo.perspective.data.model.Gateway;
import com.garvozo.perspective.shared.model.NodeRole;
import com.garvozo.perspective.shared.model.ProductVersion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for the `gateways` table. Every read maps the same seven columns into a Gateway, and
 * the column names in each SQL string must match the names looked up from the cursor.
 */
public final class GatewayDaoImpl implements GatewayDao {
  private final androidx.room.j_2 database;

  private final androidx.room.c_2<Gateway> insertAdapter;

  private final androidx.room.b_2<Gateway> updateAdapter;

  /**
   * One Converters instance per DAO, shared by every binding and mapping below.
   */
  private final Converters converters = new Converters();

  private final q deleteStatement;

  public GatewayDaoImpl(androidx.room.j_2 database) {
    this.database = database;
    // Bind positions 1 to 7 follow the column list in the INSERT string. Reordering either one
    // without the other writes values into the wrong columns.
    this.insertAdapter = new androidx.room.c_2<Gateway>(database) {
      @Override
      public String d() {
        // OR IGNORE skips a row that would violate a constraint instead of raising an error, so a
        // duplicate insert does not throw.
        return "INSERT OR IGNORE INTO `gateways` (`id`,`scheme`,`hostname`,`port`,`systemName`,`nodeRole`,`version`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void g(c.s.a.f_2 statement, Gateway entity) {
        if (entity.getId() == null) {
          statement.U(1);
        } else {
          statement.w0(1, entity.getId());
        }
        if (entity.getScheme() == null) {
          statement.U(2);
        } else {
          statement.D(2, entity.getScheme());
        }
        if (entity.getHostname() == null) {
          statement.U(3);
        } else {
          statement.D(3, entity.getHostname());
        }
        // Port is a primitive int, so it never needs a NULL branch.
        statement.w0(4, entity.getPort());
        if (entity.getSystemName() == null) {
          statement.U(5);
        } else {
          statement.D(5, entity.getSystemName());
        }
        // A converter result of null is stored as SQL NULL rather than as a string.
        final String _tmp = converters.nodeRoleToString(entity.getNodeRole());
        if (_tmp == null) {
          statement.U(6);
        } else {
          statement.D(6, _tmp);
        }
        final String _tmp_1 = converters.versionToString(entity.getVersion());
        if (_tmp_1 == null) {
          statement.U(7);
        } else {
          statement.D(7, _tmp_1);
        }
      }
    };
    this.updateAdapter = new androidx.room.b_2<Gateway>(database) {
      @Override
      public String d() {
        // The id is bound twice: at position 1 as the new value and at position 8 in the WHERE
        // clause. Both come from the same getter, so the id never changes.
        return "UPDATE OR ABORT `gateways` SET `id` = ?,`scheme` = ?,`hostname` = ?,`port` = ?,`systemName` = ?,`nodeRole` = ?,`version` = ? WHERE `id` = ?";
      }

      @Override
      public void g(c.s.a.f_2 statement, Gateway entity) {
        if (entity.getId() == null) {
          statement.U(1);
        } else {
          statement.w0(1, entity.getId());
        }
        if (entity.getScheme() == null) {
          statement.U(2);
        } else {
          statement.D(2, entity.getScheme());
        }
        if (entity.getHostname() == null) {
          statement.U(3);
        } else {
          statement.D(3, entity.getHostname());
        }
        statement.w0(4, entity.getPort());
        if (entity.getSystemName() == null) {
          statement.U(5);
        } else {
          statement.D(5, entity.getSystemName());
        }
        final String _tmp = converters.nodeRoleToString(entity.getNodeRole());
        if (_tmp == null) {
          statement.U(6);
        } else {
          statement.D(6, _tmp);
        }
        final String _tmp_1 = converters.versionToString(entity.getVersion());
        if (_tmp_1 == null) {
          statement.U(7);
        } else {
          statement.D(7, _tmp_1);
        }
        // A null id binds NULL here, and `id = NULL` is never true, so nothing is updated.
        if (entity.getId() == null) {
          statement.U(8);
        } else {
          statement.w0(8, entity.getId());
        }
      }
    };
    this.deleteStatement = new q(database) {
      @Override
      public String d() {
        final String _query = "DELETE FROM gateways WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final Gateway gateway) {
    database.b();
    database.c();
    try {
      // database.t() is reached only if h returns without throwing. The finally block runs g() on
      // both paths.
      final long _result = insertAdapter.h(gateway);
      database.t();
      return _result;
    } finally {
      database.g();
    }
  }

  @Override
  public void update(final Gateway gateway) {
    database.b();
    database.c();
    try {
      // An exception from h skips t() but still runs g() in the finally block.
      updateAdapter.h(gateway);
      database.t();
    } finally {
      database.g();
    }
  }

  @Override
  public void deleteById(final long id) {
    database.b();
    // The statement is taken and bound before the try block. deleteStatement.f hands it back
    // inside the finally block, so it also runs when M throws.
    final c.s.a.f_2 _stmt = deleteStatement.a();
    _stmt.w0(1, id);
    database.c();
    try {
      _stmt.M();
      database.t();
    } finally {
      database.g();
      deleteStatement.f(_stmt);
    }
  }

  @Override
  public h.a.h_2<Gateway> findById(final long id) {
    // LIMIT 1 together with moveToFirst means at most one row is mapped.
    final String _sql = "SELECT * FROM gateways WHERE id = ? LIMIT 1";
    final androidx.room.m_2 _statement = androidx.room.m_2.c(_sql, 1);
    int _argIndex = 1;
    // The argument is bound once, when this method is called, so every run of the callable uses
    // this id.
    _statement.w0(_argIndex, id);
    return n_2.a(database, false, new String[] {"gateways"}, new Callable<Gateway>() {
      @Override
      public Gateway call() throws Exception {
        final Cursor _cursor = androidx.room.t.c_2.b(database, _statement, false, null);
        try {
          // Column indexes are resolved by name once per run, before any row is read.
          final int _cursorIndexOfId = androidx.room.t.b_2.b(_cursor, "id");
          final int _cursorIndexOfScheme = androidx.room.t.b_2.b(_cursor, "scheme");
          final int _cursorIndexOfHostname = androidx.room.t.b_2.b(_cursor, "hostname");
          final int _cursorIndexOfPort = androidx.room.t.b_2.b(_cursor, "port");
          final int _cursorIndexOfSystemName = androidx.room.t.b_2.b(_cursor, "systemName");
          final int _cursorIndexOfNodeRole = androidx.room.t.b_2.b(_cursor, "nodeRole");
          final int _cursorIndexOfVersion = androidx.room.t.b_2.b(_cursor, "version");
          final Gateway _result;
          // An empty result yields null, not an exception.
          if (_cursor.moveToFirst()) {
            final Long _tmpId;
            // The isNull check keeps a NULL id as null in the Long instead of reading it as a
            // number.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpScheme;
            _tmpScheme = _cursor.getString(_cursorIndexOfScheme);
            final String _tmpHostname;
            _tmpHostname = _cursor.getString(_cursorIndexOfHostname);
            final int _tmpPort;
            _tmpPort = _cursor.getInt(_cursorIndexOfPort);
            final String _tmpSystemName;
            _tmpSystemName = _cursor.getString(_cursorIndexOfSystemName);
            final String _tmpNodeRole;
            _tmpNodeRole = _cursor.getString(_cursorIndexOfNodeRole);
            final NodeRole _tmpNodeRole_1 = converters.stringToNodeRole(_tmpNodeRole);
            final String _tmpVersion;
            _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
            final ProductVersion _tmpVersion_1 = converters.stringToVersion(_tmpVersion);
            _result = new Gateway(_tmpId,_tmpScheme,_tmpHostname,_tmpPort,_tmpSystemName,_tmpNodeRole_1,_tmpVersion_1);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed on every path, including when a converter throws.
          _cursor.close();
        }
      }

      // This runs only when the callable is garbage-collected, not after each call, so the
      // statement lives as long as the returned object.
      @Override
      protected void finalize() {
        _statement.h();
      }
    });
  }

  @Override
  public h.a.m_2<Gateway> findMaybeById(final long id) {
    // Same query and row mapping as findById; only the returned type differs.
    final String _sql = "SELECT * FROM gateways WHERE id = ? LIMIT 1";
    final androidx.room.m_2 _statement = androidx.room.m_2.c(_sql, 1);
    int _argIndex = 1;
    _statement.w0(_argIndex, id);
    return h.a.m_2.k(new Callable<Gateway>() {
      @Override
      public Gateway call() throws Exception {
        final Cursor _cursor = androidx.room.t.c_2.b(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.t.b_2.b(_cursor, "id");
          final int _cursorIndexOfScheme = androidx.room.t.b_2.b(_cursor, "scheme");
          final int _cursorIndexOfHostname = androidx.room.t.b_2.b(_cursor, "hostname");
          final int _cursorIndexOfPort = androidx.room.t.b_2.b(_cursor, "port");
          final int _cursorIndexOfSystemName = androidx.room.t.b_2.b(_cursor, "systemName");
          final int _cursorIndexOfNodeRole = androidx.room.t.b_2.b(_cursor, "nodeRole");
          final int _cursorIndexOfVersion = androidx.room.t.b_2.b(_cursor, "version");
          final Gateway _result;
          if (_cursor.moveToFirst()) {
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpScheme;
            _tmpScheme = _cursor.getString(_cursorIndexOfScheme);
            final String _tmpHostname;
            _tmpHostname = _cursor.getString(_cursorIndexOfHostname);
            final int _tmpPort;
            _tmpPort = _cursor.getInt(_cursorIndexOfPort);
            final String _tmpSystemName;
            _tmpSystemName = _cursor.getString(_cursorIndexOfSystemName);
            final String _tmpNodeRole;
            _tmpNodeRole = _cursor.getString(_cursorIndexOfNodeRole);
            final NodeRole _tmpNodeRole_1 = converters.stringToNodeRole(_tmpNodeRole);
            final String _tmpVersion;
            _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
            final ProductVersion _tmpVersion_1 = converters.stringToVersion(_tmpVersion);
            _result = new Gateway(_tmpId,_tmpScheme,_tmpHostname,_tmpPort,_tmpSystemName,_tmpNodeRole_1,_tmpVersion_1);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.h();
      }
    });
  }

  @Override
  public h.a.m_2<Gateway> findFirstByNameAndType(final String scheme, final String hostname,
      final int port) {
    // LIKE makes `%` and `_` in scheme or hostname act as wildcards. SQLite LIKE also ignores
    // ASCII case by default. A null argument binds NULL, which matches no row.
    final String _sql = "SELECT * FROM gateways WHERE scheme LIKE ? AND hostname LIKE ? AND port = ?";
    final androidx.room.m_2 _statement = androidx.room.m_2.c(_sql, 3);
    int _argIndex = 1;
    if (scheme == null) {
      _statement.U(_argIndex);
    } else {
      _statement.D(_argIndex, scheme);
    }
    _argIndex = 2;
    if (hostname == null) {
      _statement.U(_argIndex);
    } else {
      _statement.D(_argIndex, hostname);
    }
    _argIndex = 3;
    _statement.w0(_argIndex, port);
    return h.a.m_2.k(new Callable<Gateway>() {
      @Override
      public Gateway call() throws Exception {
        final Cursor _cursor = androidx.room.t.c_2.b(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.t.b_2.b(_cursor, "id");
          final int _cursorIndexOfScheme = androidx.room.t.b_2.b(_cursor, "scheme");
          final int _cursorIndexOfHostname = androidx.room.t.b_2.b(_cursor, "hostname");
          final int _cursorIndexOfPort = androidx.room.t.b_2.b(_cursor, "port");
          final int _cursorIndexOfSystemName = androidx.room.t.b_2.b(_cursor, "systemName");
          final int _cursorIndexOfNodeRole = androidx.room.t.b_2.b(_cursor, "nodeRole");
          final int _cursorIndexOfVersion = androidx.room.t.b_2.b(_cursor, "version");
          final Gateway _result;
          // The query has no LIMIT. When several rows match, only the first one the cursor returns
          // is used.
          if (_cursor.moveToFirst()) {
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpScheme;
            _tmpScheme = _cursor.getString(_cursorIndexOfScheme);
            final String _tmpHostname;
            _tmpHostname = _cursor.getString(_cursorIndexOfHostname);
            final int _tmpPort;
            _tmpPort = _cursor.getInt(_cursorIndexOfPort);
            final String _tmpSystemName;
            _tmpSystemName = _cursor.getString(_cursorIndexOfSystemName);
            final String _tmpNodeRole;
            _tmpNodeRole = _cursor.getString(_cursorIndexOfNodeRole);
            final NodeRole _tmpNodeRole_1 = converters.stringToNodeRole(_tmpNodeRole);
            final String _tmpVersion;
            _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
            final ProductVersion _tmpVersion_1 = converters.stringToVersion(_tmpVersion);
            _result = new Gateway(_tmpId,_tmpScheme,_tmpHostname,_tmpPort,_tmpSystemName,_tmpNodeRole_1,_tmpVersion_1);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.h();
      }
    });
  }

  @Override
  public h.a.h_2<List<Gateway>> findByProjectNames(final String[] projectNames) {
    final StringBuilder _stringBuilder = androidx.room.t.e_2.b();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM gateways WHERE nodeRole IN (");
    final int _inputSize = projectNames.length;
    androidx.room.t.e_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The bind count must equal the number of placeholders. For example, three elements give `IN
    // (?,?,?)` and three bindings at positions 1 to 3.
    final int _argCount = 0 + _inputSize;
    final androidx.room.m_2 _statement = androidx.room.m_2.c(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : projectNames) {
      // A null element binds NULL, which never matches under IN.
      if (_item == null) {
        _statement.U(_argIndex);
      } else {
        _statement.D(_argIndex, _item);
      }
      _argIndex++;
    }
    return n_2.a(database, false, new String[] {"gateways"}, new Callable<List<Gateway>>() {
      @Override
      public List<Gateway> call() throws Exception {
        final Cursor _cursor = androidx.room.t.c_2.b(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.t.b_2.b(_cursor, "id");
          final int _cursorIndexOfScheme = androidx.room.t.b_2.b(_cursor, "scheme");
          final int _cursorIndexOfHostname = androidx.room.t.b_2.b(_cursor, "hostname");
          final int _cursorIndexOfPort = androidx.room.t.b_2.b(_cursor, "port");
          final int _cursorIndexOfSystemName = androidx.room.t.b_2.b(_cursor, "systemName");
          final int _cursorIndexOfNodeRole = androidx.room.t.b_2.b(_cursor, "nodeRole");
          final int _cursorIndexOfVersion = androidx.room.t.b_2.b(_cursor, "version");
          // The list is pre-sized to the row count. No matching rows gives an empty list, never
          // null.
          final List<Gateway> _result = new ArrayList<Gateway>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Gateway _item_1;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpScheme;
            _tmpScheme = _cursor.getString(_cursorIndexOfScheme);
            final String _tmpHostname;
            _tmpHostname = _cursor.getString(_cursorIndexOfHostname);
            final int _tmpPort;
            _tmpPort = _cursor.getInt(_cursorIndexOfPort);
            final String _tmpSystemName;
            _tmpSystemName = _cursor.getString(_cursorIndexOfSystemName);
            final String _tmpNodeRole;
            _tmpNodeRole = _cursor.getString(_cursorIndexOfNodeRole);
            final NodeRole _tmpNodeRole_1 = converters.stringToNodeRole(_tmpNodeRole);
            final String _tmpVersion;
            _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
            final ProductVersion _tmpVersion_1 = converters.stringToVersion(_tmpVersion);
            _item_1 = new Gateway(_tmpId,_tmpScheme,_tmpHostname,_tmpPort,_tmpSystemName,_tmpNodeRole_1,_tmpVersion_1);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.h();
      }
    });
  }

  @Override
  public h.a.h_2<List<Gateway>> findByIds(final Long[] ids) {
    final StringBuilder _stringBuilder = androidx.room.t.e_2.b();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM gateways WHERE id IN (");
    // A null array throws NullPointerException here. Three ids give three placeholders, bound at
    // positions 1 to 3.
    final int _inputSize = ids.length;
    androidx.room.t.e_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final androidx.room.m_2 _statement = androidx.room.m_2.c(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : ids) {
      // A null id binds NULL, so that slot matches no row.
      if (_item == null) {
        _statement.U(_argIndex);
      } else {
        _statement.w0(_argIndex, _item);
      }
      _argIndex++;
    }
    return n_2.a(database, false, new String[] {"gateways"}, new Callable<List<Gateway>>() {
      @Override
      public List<Gateway> call() throws Exception {
        final Cursor _cursor = androidx.room.t.c_2.b(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.t.b_2.b(_cursor, "id");
          final int _cursorIndexOfScheme = androidx.room.t.b_2.b(_cursor, "scheme");
          final int _cursorIndexOfHostname = androidx.room.t.b_2.b(_cursor, "hostname");
          final int _cursorIndexOfPort = androidx.room.t.b_2.b(_cursor, "port");
          final int _cursorIndexOfSystemName = androidx.room.t.b_2.b(_cursor, "systemName");
          final int _cursorIndexOfNodeRole = androidx.room.t.b_2.b(_cursor, "nodeRole");
          final int _cursorIndexOfVersion = androidx.room.t.b_2.b(_cursor, "version");
          final List<Gateway> _result = new ArrayList<Gateway>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Gateway _item_1;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpScheme;
            _tmpScheme = _cursor.getString(_cursorIndexOfScheme);
            final String _tmpHostname;
            _tmpHostname = _cursor.getString(_cursorIndexOfHostname);
            final int _tmpPort;
            _tmpPort = _cursor.getInt(_cursorIndexOfPort);
            final String _tmpSystemName;
            _tmpSystemName = _cursor.getString(_cursorIndexOfSystemName);
            final String _tmpNodeRole;
            _tmpNodeRole = _cursor.getString(_cursorIndexOfNodeRole);
            final NodeRole _tmpNodeRole_1 = converters.stringToNodeRole(_tmpNodeRole);
            final String _tmpVersion;
            _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
            final ProductVersion _tmpVersion_1 = converters.stringToVersion(_tmpVersion);
            _item_1 = new Gateway(_tmpId,_tmpScheme,_tmpHostname,_tmpPort,_tmpSystemName,_tmpNodeRole_1,_tmpVersion_1);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.h();
      }
    });
  }
}
