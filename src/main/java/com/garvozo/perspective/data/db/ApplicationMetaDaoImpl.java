/*
 * Maps ApplicationMeta objects to rows of the applicationMeta table through Room and SQLite.
 * Insert, update and the two deletes run on the calling thread, each in its own transaction that
 * is committed only when the statement returns normally. The lookups bind their arguments when the
 * method is called but query only when the returned RxJava stream is subscribed. The Maybe lookups
 * yield at most one entity, while the Flowable lookups are tied to the applicationMeta table and
 * query again after it changes. Each entity read turns the eight columns into a constructor call
 * in a fixed order.
 */
package com.garvozo.perspective.data.db;

import android.database.Cursor;

import androidx.room.RxRoom;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class ApplicationMetaDaoImpl implements ApplicationMetaDao {
  /**
   * Shared handle for transactions and queries; every adapter and shared statement below is built
   * on it.
   */
  private final androidx.room.RoomDatabase database;

  /**
   * Reused for every insert; INSERT OR REPLACE means a row that conflicts on a unique or primary
   * key replaces the stored row instead of failing.
   */
  private final androidx.room.EntityInsertionAdapter<ApplicationMeta> insertAdapter;

  /**
   * Writes every column of the entity over the row whose id equals the entity's own id.
   */
  private final androidx.room.EntityDeletionOrUpdateAdapter<ApplicationMeta> updateAdapter;

  /**
   * Reusable DELETE statement; callers acquire it, bind, execute and then release it so it can be
   * handed out again.
   */
  private final androidx.room.SharedSQLiteStatement deleteByIdStatement;

  /**
   * Same pattern as the id delete, but one execution removes every row of a gateway.
   */
  private final androidx.room.SharedSQLiteStatement deleteByGatewayIdStatement;

  /**
   * Only builds the adapters and statement holders, each tied to db; no query runs here.
   */
  public ApplicationMetaDaoImpl(final androidx.room.RoomDatabase db) {
    this.database = db;
    this.insertAdapter = new androidx.room.EntityInsertionAdapter<ApplicationMeta>(db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `applicationMeta` (`id`,`gatewayId`,`projectName`,`title`,`description`,`favorite`,`alias`,`imagePath`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final androidx.sqlite.db.SupportSQLiteStatement statement, final ApplicationMeta entity) {
        // Placeholders are bound 1 to 8 in the order of the column list above, and each nullable
        // field becomes SQL NULL when absent.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        // gatewayId has no null branch and is always bound as a number.
        statement.bindLong(2, entity.getGatewayId());
        if (entity.getProjectName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getProjectName());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getTitle());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getDescription());
        }
        final int _tmp;
        // SQLite has no boolean type, so favorite is stored as 1 for true and 0 for false; the
        // readers below map any nonzero value back to true.
        _tmp = entity.getFavorite() ? 1 : 0;
        statement.bindLong(6, _tmp);
        if (entity.getAlias() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getAlias());
        }
        if (entity.getImagePath() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getImagePath());
        }
      }
    };
    this.updateAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<ApplicationMeta>(db) {
      @Override
      public String createQuery() {
        // The WHERE placeholder is the ninth parameter, bound again from the same id; OR ABORT
        // stops this statement on a constraint conflict, and the exception then reaches update().
        return "UPDATE OR ABORT `applicationMeta` SET `id` = ?,`gatewayId` = ?,`projectName` = ?,`title` = ?,`description` = ?,`favorite` = ?,`alias` = ?,`imagePath` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final androidx.sqlite.db.SupportSQLiteStatement statement, final ApplicationMeta entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        statement.bindLong(2, entity.getGatewayId());
        if (entity.getProjectName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getProjectName());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getTitle());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getDescription());
        }
        final int _tmp;
        _tmp = entity.getFavorite() ? 1 : 0;
        statement.bindLong(6, _tmp);
        if (entity.getAlias() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getAlias());
        }
        if (entity.getImagePath() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getImagePath());
        }
        // With a null id the clause becomes id = NULL, which SQL never treats as true, so no row
        // changes and update() returns 0.
        if (entity.getId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getId());
        }
      }
    };
    this.deleteByIdStatement = new androidx.room.SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM applicationMeta WHERE id = ?";
        return _query;
      }
    };
    this.deleteByGatewayIdStatement = new androidx.room.SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM applicationMeta WHERE gatewayId = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final ApplicationMeta applicationMeta) {
    this.database.assertNotSuspendingTransaction();
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls the transaction back before the exception propagates.
    this.database.beginTransaction();
    try {
      // Returns the SQLite rowid of the written row; after a REPLACE this is the rowid of the
      // replacing row.
      final long _result = this.insertAdapter.insertAndReturnId(applicationMeta);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public int update(final ApplicationMeta applicationMeta) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      int _total = 0;
      // handle returns the count of rows whose id matched, so the result is 0 when no stored row
      // has this id.
      _total += this.updateAdapter.handle(applicationMeta);
      this.database.setTransactionSuccessful();
      return _total;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void deleteById(final long id) {
    this.database.assertNotSuspendingTransaction();
    // The shared statement is acquired and bound before the transaction starts; release in the
    // finally block returns it whether or not the delete succeeds.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = this.deleteByIdStatement.acquire();
    _stmt.bindLong(1, id);
    this.database.beginTransaction();
    try {
      // The affected-row count is discarded, so deleting an id that has no row is a silent no-op.
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.deleteByIdStatement.release(_stmt);
    }
  }

  @Override
  public Maybe<ApplicationMeta> findById(final long id) {
    // The argument is bound now, when findById is called, not at subscription; each subscription
    // then runs the same bound query.
    final String _sql = "SELECT * FROM applicationMeta WHERE id = ?";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return Maybe.fromCallable(new Callable<ApplicationMeta>() {
      @Override
      public ApplicationMeta call() {
        // Maybe.fromCallable runs this on the subscribing thread, as no scheduler is applied here.
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          // Column positions are resolved by name once per run; a missing column throws instead of
          // reading the wrong field.
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfGatewayId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "gatewayId");
          final int _cursorIndexOfProjectName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "projectName");
          final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfFavorite = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
          final int _cursorIndexOfAlias = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
          final int _cursorIndexOfImagePath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "imagePath");
          final ApplicationMeta _result;
          // Only the first row is read; with no match the callable returns null, which
          // Maybe.fromCallable turns into an empty completion rather than an error.
          if (_cursor.moveToFirst()) {
            final Long _tmpId;
            // id is read as a nullable Long, so a NULL id stays null rather than becoming 0.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final long _tmpGatewayId;
            _tmpGatewayId = _cursor.getLong(_cursorIndexOfGatewayId);
            final String _tmpProjectName;
            _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final boolean _tmpFavorite;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFavorite);
            // Any nonzero stored value counts as favorite, for example 1 gives true and 0 gives
            // false.
            _tmpFavorite = _tmp != 0;
            final String _tmpAlias;
            _tmpAlias = _cursor.getString(_cursorIndexOfAlias);
            final String _tmpImagePath;
            _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
            _result = new ApplicationMeta(_tmpId,_tmpGatewayId,_tmpProjectName,_tmpTitle,_tmpDescription,_tmpFavorite,_tmpAlias,_tmpImagePath);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is handed back once the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<ApplicationMeta> findByGatewayIdAndProjectName(final long gatewayId,
      final String projectName) {
    // In SQLite, LIKE matches ASCII letters case-insensitively, and % or _ inside projectName act
    // as wildcards; LIMIT 1 returns at most one row, in no defined order.
    final String _sql = "SELECT * FROM applicationMeta WHERE gatewayId = ? AND projectName LIKE ? LIMIT 1";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, gatewayId);
    _argIndex = 2;
    // A null projectName is bound as NULL, and LIKE NULL matches nothing, so the Maybe completes
    // empty.
    if (projectName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectName);
    }
    return Maybe.fromCallable(new Callable<ApplicationMeta>() {
      @Override
      public ApplicationMeta call() {
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfGatewayId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "gatewayId");
          final int _cursorIndexOfProjectName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "projectName");
          final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfFavorite = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
          final int _cursorIndexOfAlias = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
          final int _cursorIndexOfImagePath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "imagePath");
          final ApplicationMeta _result;
          if (_cursor.moveToFirst()) {
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final long _tmpGatewayId;
            _tmpGatewayId = _cursor.getLong(_cursorIndexOfGatewayId);
            final String _tmpProjectName;
            _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final boolean _tmpFavorite;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFavorite);
            _tmpFavorite = _tmp != 0;
            final String _tmpAlias;
            _tmpAlias = _cursor.getString(_cursorIndexOfAlias);
            final String _tmpImagePath;
            _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
            _result = new ApplicationMeta(_tmpId,_tmpGatewayId,_tmpProjectName,_tmpTitle,_tmpDescription,_tmpFavorite,_tmpAlias,_tmpImagePath);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is handed back once the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public io.reactivex.Flowable<List<ApplicationMeta>> findAllByGatewayId(final long gatewayId) {
    final String _sql = "SELECT * FROM applicationMeta WHERE gatewayId = ?";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, gatewayId);
    // createFlowable watches the applicationMeta table: the callable runs on subscription and
    // again after each change Room reports for that table, emitting a fresh list each time.
    return androidx.room.RxRoom.createFlowable(this.database, new String[]{"applicationMeta"}, new Callable<List<ApplicationMeta>>() {
      @Override
      public List<ApplicationMeta> call() {
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfGatewayId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "gatewayId");
          final int _cursorIndexOfProjectName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "projectName");
          final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfFavorite = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
          final int _cursorIndexOfAlias = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
          final int _cursorIndexOfImagePath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "imagePath");
          // Presized to the row count; the list is empty, never null, when the gateway has no
          // rows.
          final List<ApplicationMeta> _result = new ArrayList<ApplicationMeta>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits every row in cursor
          // order.
          while(_cursor.moveToNext()) {
            final ApplicationMeta _item;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final long _tmpGatewayId;
            _tmpGatewayId = _cursor.getLong(_cursorIndexOfGatewayId);
            final String _tmpProjectName;
            _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final boolean _tmpFavorite;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFavorite);
            _tmpFavorite = _tmp != 0;
            final String _tmpAlias;
            _tmpAlias = _cursor.getString(_cursorIndexOfAlias);
            final String _tmpImagePath;
            _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
            _item = new ApplicationMeta(_tmpId,_tmpGatewayId,_tmpProjectName,_tmpTitle,_tmpDescription,_tmpFavorite,_tmpAlias,_tmpImagePath);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is handed back once the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void deleteByGatewayId(final long gatewayId) {
    this.database.assertNotSuspendingTransaction();
    // Same acquire, bind, transaction and release order as deleteById; all rows of the gateway go
    // in one statement, and no count is returned.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = this.deleteByGatewayIdStatement.acquire();
    _stmt.bindLong(1, gatewayId);
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.deleteByGatewayIdStatement.release(_stmt);
    }
  }

  @Override
  public io.reactivex.Flowable<Long[]> distinctGatewayIds() {
    // DISTINCT yields each stored gatewayId once, so the array can be shorter than the table; with
    // no rows it is empty.
    final String _sql = "SELECT DISTINCT gatewayId FROM applicationMeta ";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
    // Emits the id set again after each change Room reports on applicationMeta.
    return androidx.room.RxRoom.createFlowable(this.database, new String[]{"applicationMeta"}, new Callable<Long[]>() {
      @Override
      public Long[] call() {
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          // Sized from getCount, so the loop fills every slot; _index tracks the next free slot.
          final Long[] _result = new Long[_cursor.getCount()];
          int _index = 0;
          while(_cursor.moveToNext()) {
            final Long _item;
            // Column 0 is the only selected column; a NULL gatewayId becomes a null element rather
            // than 0.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getLong(0);
            }
            _result[_index] = _item;
            _index++;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is handed back once the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
