/*
 * Reads and writes gateway records through three DAOs and exposes RxJava types. Writes run as
 * coroutines on the onDisk dispatcher and are wrapped as Single or Completable, while the Maybe
 * lookups subscribe on the injected scheduler. A gateway is found by its scheme, hostname and
 * port, and saving upserts on that triple. Backups hang off a master gateway through join rows, so
 * backup reads, saves and deletes go from master id to join rows to gateway rows.
 */
package com.garvozo.perspective.data.repo

import com.garvozo.perspective.data.db.ApplicationMetaDao
import com.garvozo.perspective.data.db.GatewayDao
import com.garvozo.perspective.data.db.MasterBackupJoinDao
import com.garvozo.perspective.data.model.Gateway
import com.garvozo.perspective.data.model.MasterBackupJoin
import com.garvozo.perspective.shared.model.GatewayPath
import com.garvozo.perspective.shared.model.NodeRole
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Scheduler
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.rxCompletable
import kotlinx.coroutines.rx2.rxSingle

class GatewayRepository(
    private val appDao: ApplicationMetaDao,
    private val gatewayDao: GatewayDao,
    private val masterBackupJoinDao: MasterBackupJoinDao,
    private val scheduler: Scheduler,
    private val onDisk: CoroutineDispatcher
) {
    fun loadAllGateways(): Flowable<List<Gateway>> {
        // switchMap drops the previous id query each time the distinct id list emits again, so
        // only the latest set of ids is reflected.
        return appDao.distinctGatewayIds()
            .switchMap(gatewayDao::findByIds)
    }

    fun loadMain(): Flowable<List<Gateway>> {
        return gatewayDao.findByNodeRoles( *NodeRole.activeRoles.map { it.name }.toTypedArray() )
    }

    fun loadBackups(id: Long): Maybe<List<Gateway>> {
        // flatMapMaybe skips backup ids whose gateway lookup is empty, so the list can be shorter
        // than the id list, or empty.
        return masterBackupJoinDao.findBackupIdsByMaster(id).flatMap { ids ->
            Flowable.fromIterable(ids)
                .flatMapMaybe(gatewayDao::findMaybeById)
                .toList()
                .toMaybe()
        }.subscribeOn(scheduler)
    }

    fun load(gateway: GatewayPath): Maybe<Gateway> {
        return gatewayDao.findFirstByPath(
            gateway.scheme,
            gateway.hostname,
            gateway.port
        ).subscribeOn(scheduler)
    }

    fun loadWithBackups(gateway: GatewayPath): Maybe<List<Gateway>> {
        // The !! throws if the stored gateway has no id.
        return load(gateway).flatMap { loadBackups(it.id!!) }
    }

    fun save(gateway: Gateway) = rxSingle(onDisk) {
        // An existing row on the same path keeps its id and is overwritten, so saving the same
        // path twice returns the same id.
        val id = gatewayDao.findFirstByPath(
            gateway.scheme, gateway.hostname, gateway.port
        ).await()?.id

        val last: Long
        if (id != null) {
            gatewayDao.update(gateway.copy(id = id))
            last = id
        }
        else {
            last = gatewayDao.insert(gateway)
        }
        return@rxSingle last
    }

    fun replace(originalPath: GatewayPath, newGateway: Gateway) = rxCompletable(onDisk) {
        // Leave things untouched when a gateway is already stored under the new path
        val existing = load(newGateway.path).await()
        // Returning early here leaves both rows unchanged. Otherwise the original row is
        // overwritten in place and keeps its id.
        if (existing != null) return@rxCompletable
        val original = load(originalPath).await() ?: return@rxCompletable
        gatewayDao.update(newGateway.copy(id = original.id))
    }

    fun saveBackup(id: Long, backup: Gateway) = rxSingle(onDisk) {
        val storedBackupId = save(backup).await()
        // The join row ties the master id to whichever id save returned, whether existing or newly
        // inserted.
        masterBackupJoinDao.insert(MasterBackupJoin(id, storedBackupId))
        return@rxSingle storedBackupId
    }

    fun delete(id: Long) = rxCompletable(onDisk) {
        // Backups go first because their ids are found through the master's join rows.
        deleteBackups(id).await()
        appDao.deleteByGatewayId(id)
        gatewayDao.deleteById(id)
    }

    fun deleteBackups(id: Long) = rxCompletable(onDisk) {
        val backupIds: List<Long> = masterBackupJoinDao.findBackupIdsByMaster(id).await()
            ?: return@rxCompletable
        // Each backup is removed in its own async block, and all of them are awaited before the
        // Completable finishes. A failure in one block fails the whole operation.
        backupIds.map {
            async {
                appDao.deleteByGatewayId(it)
                gatewayDao.deleteById(it)
            }
        }.forEach { it.await() }
    }
}
