/*
 * Writes and reads rows of the masterBackupJoin table, each pairing a master id with a backup id,
 * through the Room database given to the constructor. Inserts run synchronously inside a
 * transaction on the calling thread. The lookup binds the master id at once and queries only when
 * its Maybe is subscribed.
 */
package com.garvozo.perspective.data.db;

import android.database.Cursor;


import com.garvozo.perspective.data.model.MasterBackupJoin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class MasterBackupJoinDaoImpl implements MasterBackupJoinDao {
  private final androidx.room.RoomDatabase database;

  private final androidx.room.EntityInsertionAdapter<MasterBackupJoin> insertAdapter;

  private final androidx.room.SharedSQLiteStatement deleteByMasterStatement;

  private final androidx.room.SharedSQLiteStatement deleteByBackupStatement;

  public MasterBackupJoinDaoImpl(androidx.room.RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new androidx.room.EntityInsertionAdapter<MasterBackupJoin>(database) {
      @Override
      public String createQuery() {
        // OR IGNORE turns a conflicting pair into a no-op, and insert then returns -1 instead of a
        // row id.
        return "INSERT OR IGNORE INTO `masterBackupJoin` (`master`,`backup`) VALUES (?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, MasterBackupJoin entity) {
        // Parameter 1 is the master and parameter 2 the backup, matching the column order in the
        // query.
        statement.bindLong(1, entity.getMaster());
        statement.bindLong(2, entity.getBackup());
      }
    };
    this.deleteByMasterStatement = new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM masterBackupJoin WHERE master = ?";
        return _query;
      }
    };
    this.deleteByBackupStatement = new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM masterBackupJoin WHERE backup = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final MasterBackupJoin masterBackupJoin) {
    database.assertNotSuspendingTransaction();
    // A throw from the insert skips setTransactionSuccessful, so endTransaction rolls the insert
    // back.
    database.beginTransaction();
    try {
      final long _result = insertAdapter.insertAndReturnId(masterBackupJoin);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public io.reactivex.Maybe<List<Long>> findBackupIdsByMaster(final long master) {
    final String _sql = "SELECT backup FROM masterBackupJoin WHERE master = ?";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, master);
    // The callable always returns a list, possibly empty, so the Maybe emits a value and never
    // completes empty; it queries again on each subscription but does not observe later table
    // changes.
    return io.reactivex.Maybe.fromCallable(new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Long _item;
            // The cursor holds only the backup column, so index 0 is used; isNull keeps a NULL
            // backup as null instead of reading it as a number.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getLong(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Release waits for collection, so a new subscription can run the same bound query again.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
