/*
 * Stores and loads BarcodeViewConfig rows in the barcodeViewConfig table through Room. Insert,
 * update and delete each run in their own transaction, committed only when the statement returns
 * normally and rolled back by endTransaction otherwise. The lookup runs its query directly on the
 * calling thread and returns one entity or null. Each row holds four float edges and a locked flag
 * beside id, uuid and type.
 */
package com.garvozo.perspective.data.db;

import android.database.Cursor;

public final class BarcodeViewConfigDaoImpl implements BarcodeViewConfigDao {
  private final androidx.room.RoomDatabase database;

  private final androidx.room.EntityInsertionAdapter<BarcodeViewConfig> insertAdapter;

  /**
   * Deletes by id alone; the other fields of the entity play no part.
   */
  private final androidx.room.EntityDeletionOrUpdateAdapter<BarcodeViewConfig> deleteAdapter;

  private final androidx.room.EntityDeletionOrUpdateAdapter<BarcodeViewConfig> updateAdapter;

  public BarcodeViewConfigDaoImpl(final androidx.room.RoomDatabase db) {
    this.database = db;
    this.insertAdapter = new androidx.room.EntityInsertionAdapter<BarcodeViewConfig>(db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE: a row that conflicts on a unique or primary key replaces the stored
        // one instead of failing.
        return "INSERT OR REPLACE INTO `barcodeViewConfig` (`id`,`uuid`,`type`,`left`,`top`,`right`,`bottom`,`locked`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final androidx.sqlite.db.SupportSQLiteStatement statement, final BarcodeViewConfig entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getUuid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUuid());
        }
        if (entity.getType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getType());
        }
        // Edge values are bound with bindDouble, widening each float; findByUuidAndType reads them
        // back with getFloat.
        statement.bindDouble(4, entity.getLeft());
        statement.bindDouble(5, entity.getTop());
        statement.bindDouble(6, entity.getRight());
        statement.bindDouble(7, entity.getBottom());
        final int _tmp;
        // locked is stored as 1 or 0 and read back as true for any nonzero value.
        _tmp = entity.getLocked() ? 1 : 0;
        statement.bindLong(8, _tmp);
      }
    };
    this.deleteAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<BarcodeViewConfig>(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `barcodeViewConfig` WHERE `id` = ?";
      }

      @Override
      public void bind(final androidx.sqlite.db.SupportSQLiteStatement statement, final BarcodeViewConfig entity) {
        // A null id binds NULL, and id = NULL matches no row, so delete() then removes nothing.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
      }
    };
    this.updateAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<BarcodeViewConfig>(db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `barcodeViewConfig` SET `id` = ?,`uuid` = ?,`type` = ?,`left` = ?,`top` = ?,`right` = ?,`bottom` = ?,`locked` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final androidx.sqlite.db.SupportSQLiteStatement statement, final BarcodeViewConfig entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getUuid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUuid());
        }
        if (entity.getType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getType());
        }
        statement.bindDouble(4, entity.getLeft());
        statement.bindDouble(5, entity.getTop());
        statement.bindDouble(6, entity.getRight());
        statement.bindDouble(7, entity.getBottom());
        final int _tmp;
        _tmp = entity.getLocked() ? 1 : 0;
        statement.bindLong(8, _tmp);
        // The ninth placeholder feeds WHERE id = ?, reusing the entity's own id; a null id updates
        // no row.
        if (entity.getId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getId());
        }
      }
    };
  }

  @Override
  public long insert(final BarcodeViewConfig config) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // Returns the rowid SQLite reports for the written row.
      final long _result = this.insertAdapter.insertAndReturnId(config);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void delete(final BarcodeViewConfig config) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // The changed-row count from handle is dropped, so delete() gives no sign whether a row
      // existed.
      this.deleteAdapter.handle(config);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public int update(final BarcodeViewConfig config) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      int _total = 0;
      // Returns the number of rows whose id matched, 0 when none did.
      _total += this.updateAdapter.handle(config);
      this.database.setTransactionSuccessful();
      return _total;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public BarcodeViewConfig findByUuidAndType(final String uuid, final String type) {
    // Plain equality on both columns means a null argument binds NULL and never matches; LIMIT 1
    // returns at most one row even if several share the pair.
    final String _sql = "SELECT * FROM barcodeViewConfig WHERE uuid = ? AND type = ? LIMIT 1";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    _argIndex = 2;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    // Unlike the Rx readers in ApplicationMetaDaoImpl, this query blocks the calling thread until
    // the cursor has been read.
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUuid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfLeft = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "left");
      final int _cursorIndexOfTop = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "top");
      final int _cursorIndexOfRight = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "right");
      final int _cursorIndexOfBottom = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bottom");
      final int _cursorIndexOfLocked = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "locked");
      final BarcodeViewConfig _result;
      // Only the first row is read; no matching row makes the method return null.
      if (_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final float _tmpLeft;
        _tmpLeft = _cursor.getFloat(_cursorIndexOfLeft);
        final float _tmpTop;
        _tmpTop = _cursor.getFloat(_cursorIndexOfTop);
        final float _tmpRight;
        _tmpRight = _cursor.getFloat(_cursorIndexOfRight);
        final float _tmpBottom;
        _tmpBottom = _cursor.getFloat(_cursorIndexOfBottom);
        final boolean _tmpLocked;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLocked);
        _tmpLocked = _tmp != 0;
        _result = new BarcodeViewConfig(_tmpId,_tmpUuid,_tmpType,_tmpLeft,_tmpTop,_tmpRight,_tmpBottom,_tmpLocked);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query both sit in finally, so they run even
      // when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
