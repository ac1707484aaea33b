/*
 * Declares inserting master-to-backup links and fetching the backup ids for a master.
 */
package com.garvozo.perspective.data.db;

import com.garvozo.perspective.data.model.MasterBackupJoin;

import java.util.List;

public interface MasterBackupJoinDao {
    long insert(MasterBackupJoin join);

    io.reactivex.Maybe<List<Long>> findBackupIdsByMaster(long master);
}
