/*
 * Stores and reads Gateway rows in the gateways table through a Room database, binding each
 * Gateway's seven fields to SQL parameters in a fixed column order and mapping cursor rows back
 * into new Gateway objects. Writes run synchronously inside a transaction on the calling thread.
 * Reads bind their arguments at once but query only when the returned RxJava type is subscribed.
 * The Flowable reads observe the gateways table so they query again after changes, while the Maybe
 * reads query once per subscription. One shared TypeConverters instance turns node role and
 * version into strings and back.
 */
package com.garvozo.perspective.data.db;

import android.database.Cursor;


import com.garvozo.perspective.data.model.Gateway;
import com.garvozo.perspective.shared.model.NodeRole;
import com.garvozo.perspective.shared.model.ProductVersion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class GatewayDaoImpl implements GatewayDao {
  private final androidx.room.RoomDatabase database;

  /**
   * Room reuses one prepared statement for inserts when it is not already in use; the binder below
   * fills parameters 1 to 7 in the column order of its query.
   */
  private final androidx.room.EntityInsertionAdapter<Gateway> insertAdapter;

  private final androidx.room.EntityDeletionOrUpdateAdapter<Gateway> updateAdapter;

  /**
   * One instance serves every bind and every read, so the strings written by nodeRoleToString and
   * versionToString are the ones stringToNodeRole and stringToVersion later receive.
   */
  private final TypeConverters converters = new TypeConverters();

  /**
   * Each use must acquire this statement and then release it, so that Room can hand it out again.
   */
  private final androidx.room.SharedSQLiteStatement deleteStatement;

  public GatewayDaoImpl(androidx.room.RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new androidx.room.EntityInsertionAdapter<Gateway>(database) {
      @Override
      public String createQuery() {
        // OR IGNORE makes a conflicting row a silent no-op instead of an error, and
        // insertAndReturnId then reports -1 rather than a row id.
        return "INSERT OR IGNORE INTO `gateways` (`id`,`scheme`,`hostname`,`port`,`systemName`,`nodeRole`,`version`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Gateway entity) {
        // A null id is bound as SQL NULL rather than skipped, so the parameter positions stay
        // aligned with the seven columns.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getScheme() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getScheme());
        }
        if (entity.getHostname() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getHostname());
        }
        // Port is read as a plain int and bound with no null check.
        statement.bindLong(4, entity.getPort());
        if (entity.getSystemName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getSystemName());
        }
        // A converted value that comes back null is stored as NULL in the column.
        final String _tmp = converters.nodeRoleToString(entity.getNodeRole());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp);
        }
        final String _tmp_1 = converters.versionToString(entity.getVersion());
        if (_tmp_1 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_1);
        }
      }
    };
    this.updateAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<Gateway>(database) {
      @Override
      public String createQuery() {
        // OR ABORT throws on a constraint conflict, which leaves the transaction in update
        // unmarked, so endTransaction rolls it back.
        return "UPDATE OR ABORT `gateways` SET `id` = ?,`scheme` = ?,`hostname` = ?,`port` = ?,`systemName` = ?,`nodeRole` = ?,`version` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Gateway entity) {
        // Parameters 1 to 7 mirror the insert binder, and parameter 8 repeats the id for the WHERE
        // clause.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getScheme() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getScheme());
        }
        if (entity.getHostname() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getHostname());
        }
        statement.bindLong(4, entity.getPort());
        if (entity.getSystemName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getSystemName());
        }
        final String _tmp = converters.nodeRoleToString(entity.getNodeRole());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp);
        }
        final String _tmp_1 = converters.versionToString(entity.getVersion());
        if (_tmp_1 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_1);
        }
        // With a null id the WHERE clause compares against NULL, which is never true in SQL, so no
        // row is updated.
        if (entity.getId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getId());
        }
      }
    };
    this.deleteStatement = new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // An id with no row is not an error; the delete simply affects zero rows.
        final String _query = "DELETE FROM gateways WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final Gateway gateway) {
    // Room rejects this blocking call if it is made from inside a suspending transaction.
    database.assertNotSuspendingTransaction();
    // Even this single statement runs in a transaction, so a throw from the insert ends in a
    // rollback when endTransaction runs.
    database.beginTransaction();
    try {
      // database.setTransactionSuccessful() is reached only if h returns without throwing. The finally block runs g() on
      // both paths.
      final long _result = insertAdapter.insertAndReturnId(gateway);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void update(final Gateway gateway) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // handle binds the entity and runs the UPDATE; its count of affected rows is not passed
      // back, so a missing id goes unnoticed by the caller.
      updateAdapter.handle(gateway);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteById(final long id) {
    database.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction starts and released only after
    // endTransaction, so it goes back to Room even when the delete throws.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = deleteStatement.acquire();
    _stmt.bindLong(1, id);
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteStatement.release(_stmt);
    }
  }

  @Override
  public io.reactivex.Flowable<Gateway> findById(final long id) {
    // LIMIT 1 keeps the read to at most one row.
    final String _sql = "SELECT * FROM gateways WHERE id = ? LIMIT 1";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Because the gateways table is observed, RxRoom runs this callable again after each change to
    // that table, so subscribers see the row's current state.
    return androidx.room.RxRoom.createFlowable(database, new String[] {"gateways"}, new Callable<Gateway>() {
      @Override
      public Gateway call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          // Indexes are looked up by name because the query uses SELECT *; getColumnIndexOrThrow
          // fails at once if the table lacks any of these columns.
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfScheme = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "scheme");
          final int _cursorIndexOfHostname = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hostname");
          final int _cursorIndexOfPort = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "port");
          final int _cursorIndexOfSystemName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "systemName");
          final int _cursorIndexOfNodeRole = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "nodeRole");
          final int _cursorIndexOfVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final Gateway _result;
          // moveToFirst returns false on an empty result, so a missing id yields null here.
          if (_cursor.moveToFirst()) {
            final Long _tmpId;
            // getLong cannot express NULL, so isNull is checked first to keep a NULL id as null.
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
          // Closing in finally frees the cursor whether the mapping succeeds or throws.
          _cursor.close();
        }
      }

      // The bound query is released only when this callable is garbage collected, because the
      // Flowable may run it many times.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public io.reactivex.Maybe<Gateway> findMaybeById(final long id) {
    final String _sql = "SELECT * FROM gateways WHERE id = ? LIMIT 1";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Maybe.fromCallable runs the query on each subscription and completes with no value when the
    // callable returns null, so a missing row gives an empty Maybe rather than an error.
    return io.reactivex.Maybe.fromCallable(new Callable<Gateway>() {
      @Override
      public Gateway call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfScheme = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "scheme");
          final int _cursorIndexOfHostname = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hostname");
          final int _cursorIndexOfPort = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "port");
          final int _cursorIndexOfSystemName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "systemName");
          final int _cursorIndexOfNodeRole = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "nodeRole");
          final int _cursorIndexOfVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "version");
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

      // Release waits for collection rather than following each call, so a new subscription can
      // run the same bound query again.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public io.reactivex.Maybe<Gateway> findFirstByPath(final String scheme, final String hostname,
      final int port) {
    // LIKE treats scheme and hostname as patterns, with % and _ as wildcards, and SQLite matches
    // ASCII letters case-insensitively by default; findFirstByPath("HTTP", "api%", 443) matches a
    // row with scheme http, hostname api.local and port 443. There is no ORDER BY, so when several
    // rows match, which one comes first is not defined.
    final String _sql = "SELECT * FROM gateways WHERE scheme LIKE ? AND hostname LIKE ? AND port = ?";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null argument binds NULL, and LIKE NULL is never true, so no row matches.
    if (scheme == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, scheme);
    }
    _argIndex = 2;
    if (hostname == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hostname);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, port);
    return io.reactivex.Maybe.fromCallable(new Callable<Gateway>() {
      @Override
      public Gateway call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfScheme = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "scheme");
          final int _cursorIndexOfHostname = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hostname");
          final int _cursorIndexOfPort = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "port");
          final int _cursorIndexOfSystemName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "systemName");
          final int _cursorIndexOfNodeRole = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "nodeRole");
          final int _cursorIndexOfVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final Gateway _result;
          // Only the first matching row is mapped; any further rows in the cursor are ignored.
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
        _statement.release();
      }
    });
  }

  @Override
  public io.reactivex.Flowable<List<Gateway>> findByNodeRoles(final String[] nodeRoles) {
    // The SQL is built on each call because the IN list needs one placeholder per array element;
    // with two roles it becomes SELECT * FROM gateways WHERE nodeRole IN (?,?), with an argument
    // count of 2.
    final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM gateways WHERE nodeRole IN (");
    // A null array throws here. An empty one yields IN (), which SQLite accepts and matches
    // nothing, so the Flowable emits empty lists.
    final int _inputSize = nodeRoles.length;
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The query has no fixed parameters besides the list, which is why the count starts at zero.
    final int _argCount = 0 + _inputSize;
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Roles are compared as stored strings, so callers must pass the same text that
    // nodeRoleToString writes; a null element binds NULL, which IN never matches.
    for (String _item : nodeRoles) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    return androidx.room.RxRoom.createFlowable(database, new String[] {"gateways"}, new Callable<List<Gateway>>() {
      @Override
      public List<Gateway> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfScheme = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "scheme");
          final int _cursorIndexOfHostname = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hostname");
          final int _cursorIndexOfPort = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "port");
          final int _cursorIndexOfSystemName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "systemName");
          final int _cursorIndexOfNodeRole = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "nodeRole");
          final int _cursorIndexOfVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          // The list is pre-sized to the row count and returned even when empty, so each query
          // emits a list, never null.
          final List<Gateway> _result = new ArrayList<Gateway>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits every row once.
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
        _statement.release();
      }
    });
  }

  @Override
  public io.reactivex.Flowable<List<Gateway>> findByIds(final Long[] ids) {
    final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM gateways WHERE id IN (");
    // Each id adds one placeholder; for ids {3, 7, 3} the SQL is id IN (?,?,?), and row 3 comes
    // back once, because IN tests membership rather than pairing rows with arguments.
    final int _inputSize = ids.length;
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : ids) {
      // A null id binds NULL, which matches no row.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    return androidx.room.RxRoom.createFlowable(database, new String[] {"gateways"}, new Callable<List<Gateway>>() {
      @Override
      public List<Gateway> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfScheme = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "scheme");
          final int _cursorIndexOfHostname = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hostname");
          final int _cursorIndexOfPort = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "port");
          final int _cursorIndexOfSystemName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "systemName");
          final int _cursorIndexOfNodeRole = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "nodeRole");
          final int _cursorIndexOfVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          // Rows come back in the order the database yields them, not in the order of the ids
          // array.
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
        // Released on collection so the Flowable can run the same bound query again after each
        // table change.
        _statement.release();
      }
    });
  }
}
