package com.garvozo.perspective.data.db;

import android.database.Cursor;

import androidx.room.q;

import com.garvozo.perspective.data.model.MasterBackupJoin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for the `masterBackupJoin` table.
 */
public final class MasterBackupJoinDaoImpl implements MasterBackupJoinDao {
  private final androidx.room.j_2 database;

  private final androidx.room.c_2<MasterBackupJoin> insertAdapter;

  private final q deleteByMasterStatement;

  private final q deleteByBackupStatement;

  public MasterBackupJoinDaoImpl(androidx.room.j_2 database) {
    this.database = database;
    this.insertAdapter = new androidx.room.c_2<MasterBackupJoin>(database) {
      @Override
      public String d() {
        // OR IGNORE skips a conflicting pair instead of throwing.
        return "INSERT OR IGNORE INTO `masterBackupJoin` (`master`,`backup`) VALUES (?,?)";
      }

      @Override
      public void g(c.s.a.f_2 statement, MasterBackupJoin entity) {
        statement.w0(1, entity.getMaster());
        statement.w0(2, entity.getBackup());
      }
    };
    this.deleteByMasterStatement = new q(database) {
      @Override
      public String d() {
        final String _query = "DELETE FROM masterBackupJoin WHERE master = ?";
        return _query;
      }
    };
    this.deleteByBackupStatement = new q(database) {
      @Override
      public String d() {
        final String _query = "DELETE FROM masterBackupJoin WHERE backup = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final MasterBackupJoin masterBackupJoin) {
    database.b();
    database.c();
    try {
      // If h throws, t() is skipped and g() still runs in the finally block.
      final long _result = insertAdapter.h(masterBackupJoin);
      database.t();
      return _result;
    } finally {
      database.g();
    }
  }

  @Override
  public h.a.m_2<List<Long>> findBackupIdsByMaster(final long master) {
    // Only the backup column is selected, so it is read at index 0.
    final String _sql = "SELECT backup FROM masterBackupJoin WHERE master = ?";
    final androidx.room.m_2 _statement = androidx.room.m_2.c(_sql, 1);
    int _argIndex = 1;
    _statement.w0(_argIndex, master);
    return h.a.m_2.k(new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = androidx.room.t.c_2.b(database, _statement, false, null);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Long _item;
            // A NULL backup becomes a null list entry. No matching rows gives an empty list.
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

      // This runs only on garbage collection of the callable, not per call.
      @Override
      protected void finalize() {
        _statement.h();
      }
    });
  }
}
