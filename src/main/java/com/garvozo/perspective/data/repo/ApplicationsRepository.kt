/*
 * Builds ApplicationItem values by pairing stored application metadata with its gateway record.
 * Lookups and listing return Rx streams. Saves and deletes are suspend functions that run on the
 * injected dispatcher. The two single-item lookups subscribe on the injected scheduler. A save
 * finds an existing row by gateway id and project name, so saving the same project twice updates
 * that row instead of adding a second one.
 */
package com.garvozo.perspective.data.repo

import com.garvozo.perspective.data.db.ApplicationMetaDao
import com.garvozo.perspective.data.db.GatewayDao
import com.garvozo.perspective.data.db.toMeta
import com.garvozo.perspective.data.model.ApplicationItem
import com.garvozo.perspective.shared.model.ApplicationPath
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Scheduler
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext

class ApplicationsRepository(
    private val gatewayDao: GatewayDao,
    private val applicationMetaDao: ApplicationMetaDao,
    private val scheduler: Scheduler,
    private val dispatcher: CoroutineDispatcher
) {

    fun findApplicationByMetaId(metaId: Long): Maybe<ApplicationItem> {
        // firstElement keeps only the gateway's first emission, so the Maybe completes instead of
        // tracking later changes. If either the metadata or the gateway is missing, the result is
        // empty.
        return applicationMetaDao.findById(metaId).flatMap { appMeta ->
            gatewayDao.findById(appMeta.gatewayId).map { gateway ->
                appMeta.toApplicationItem(gateway)
            }.firstElement()
        }.subscribeOn(scheduler)
    }

    fun findApplicationByPath(appPath: ApplicationPath): Maybe<ApplicationItem> {
        // Only the first gateway matching scheme, hostname and port is used. A gateway whose id is
        // null gives an empty result without querying the metadata.
        return gatewayDao.findFirstByPath(
            appPath.gatewayPath.scheme,
            appPath.gatewayPath.hostname,
            appPath.gatewayPath.port
        ).flatMap { gateway ->
            gateway.id?.let { gatewayId ->
                applicationMetaDao.findByGatewayIdAndProjectName(
                    gatewayId, appPath.projectName
                ).map { it.toApplicationItem(gateway) }
            } ?: Maybe.empty()
        }.subscribeOn(scheduler)
    }

    fun listApplications(gatewayId: Long?): Flowable<List<ApplicationItem>> {
        return if (gatewayId == null) {
            // A null gateway id gives a stream that completes at once, without emitting even an
            // empty list.
            Flowable.empty<List<ApplicationItem>>()
        } else {
            // Each new metadata list cancels the mapping of the previous one. take(1) lets every
            // gateway lookup finish so toList can emit. flatMap may interleave, so item order is
            // not guaranteed to match the list.
            applicationMetaDao.findAllByGatewayId(gatewayId).switchMapSingle { appMetaList ->
                Flowable.fromIterable(appMetaList)
                    .flatMap { appMeta ->
                        gatewayDao.findById(gatewayId)
                            .map { gateway -> appMeta.toApplicationItem(gateway) }
                            .take(1)
                    }.toList()
            }
        }
    }

    suspend fun saveApplication(
        gatewayId: Long,
        item: ApplicationItem
    ): ApplicationItem {
        return withContext(dispatcher) {
            // Maybe.await yields null when no row exists, which selects insert rather than update.
            val existingMetaId = applicationMetaDao
                .findByGatewayIdAndProjectName(gatewayId, item.projectName)
                .await()?.id
            val appMeta = item.toMeta(gatewayId, existingMetaId)
            if (existingMetaId == null) {
                // The id returned by insert becomes the item's metaId.
                item.copy(metaId = applicationMetaDao.insert(appMeta))
            } else {
                applicationMetaDao.update(appMeta)
                item.copy(metaId = existingMetaId)
            }
        }
    }

    suspend fun deleteApplication(item: ApplicationItem) {
        withContext(dispatcher) {
            // Items never saved (null metaId) are skipped without error.
            item.metaId?.let { id ->
                applicationMetaDao.deleteById(id)
            }
        }
    }

}
