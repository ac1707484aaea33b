/*
 * Decides which gateway of a redundancy pair a client should use, and stores the pair locally. The
 * factory gives out one helper per starting path. Each helper fetches the starting node's info
 * from the service under a time limit and caches the result. When that node is unusable, it falls
 * back to stored backups and then to the backup addresses the node reports. Saving writes the node
 * and its backups, or falls back to a stored or placeholder record when no info can be fetched.
 * Calls to save or backups without arguments reuse the info cached by the latest activeGateway
 * call.
 */
package com.garvozo.perspective

import arrow.core.Either
import arrow.core.getOrElse
import arrow.core.left
import arrow.core.orNull
import arrow.core.right
import com.garvozo.perspective.data.GatewayError
import com.garvozo.perspective.data.GatewayService
import com.garvozo.perspective.data.model.Gateway
import com.garvozo.perspective.data.repo.GatewayRepository
import com.garvozo.perspective.data.populate
import com.garvozo.perspective.shared.model.ActivityLevel
import com.garvozo.perspective.shared.model.GatewayInfo
import com.garvozo.perspective.shared.model.GatewayPath
import com.garvozo.perspective.shared.model.NodeRole
import com.garvozo.perspective.shared.model.ProductVersion
import com.garvozo.perspective.util.CoroutineScopeHolder
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.TimeoutException

/**
 * Service location helper for redundancy servers.
 *
 * Used to resolve which Gateway should be set as the active path given a [GatewayPath] that may be a master or backup.
 *
 * Also persists relationships between nodes in a redundancy pair (primary, backup).
 *
 */
class GatewayHelperFactory(
    private val gatewayRepo: GatewayRepository,
    private val gatewayService: GatewayService,
) {
    /**
     * Each call builds a fresh helper, so helpers share no cached info.
     */
    fun newHelper(gateway: GatewayPath): GatewayHelper = GatewayHelper(
        initialGateway = gateway,
        gatewayRepo = gatewayRepo,
        gatewayService = gatewayService,
    )

    class GatewayHelper(
        private val initialGateway: GatewayPath,
        private val gatewayRepo: GatewayRepository,
        private val gatewayService: GatewayService,
    ) : CoroutineScopeHolder {

        // Starts as an error, so until activeGateway runs, the default arguments of save and
        // backups hold no info and they fetch it again.
        private var cachedInfo: Either<GatewayError, GatewayInfo> = Either.left(GatewayError.default)

        // Placeholder record used by save when neither the service nor the repository knows the
        // node: empty system name, Independent role and empty version.
        private fun buildDefaultGateway() = Gateway(
            scheme = initialGateway.scheme,
            hostname = initialGateway.hostname,
            port = initialGateway.port,
            systemName = "",
            nodeRole = NodeRole.Independent,
            version = ProductVersion.EMPTY_VERSION,
        )

        suspend fun activeGateway(): Either<GatewayError, Gateway> {
            // The result is cached even when it is an error, so later default calls to save and
            // backups see the failure and refetch.
            val info = infoFor(initialGateway).also { cachedInfo = it }
            val cachedInfo = info.orNull()

            if (cachedInfo != null) {
                val gateway = cachedInfo.populate(initialGateway)
                // The stored id is read before save(info) writes the node, and is then copied onto
                // the returned gateway.
                val savedId = gatewayRepo.load(initialGateway).await()?.id
                save(info)
                val initialGateway = gateway.copy(id = savedId)

                // An Active node is returned whatever its role. An inactive master goes on to the
                // backup search. An inactive node of any other role ends in an error.
                val isActive = cachedInfo.redundantNodeActiveStatus == ActivityLevel.Active
                val isMaster = cachedInfo.redundancyStatus == NodeRole.Master

                when {
                    // Initial gateway is active, just go with it.
                    isActive -> return Either.right(initialGateway)
                    // Initial gateway is not active, but as master should know if there is any active backup.
                    isMaster -> { /* Draw through */ }
                    // Else, just return error.
                    else -> return Either.left(GatewayError(gatewayPath = this.initialGateway, throwable = IllegalArgumentException("No backups found")))
                }
            } else {
                // No info for the initial gateway, check cached backups but keep the original error.
                return when (val backup = localBackup()) {
                    is Either.Right -> backup.b.right()
                    is Either.Left -> info.swap().getOrElse { GatewayError.default }.left()
                }
            }

            // We are master but not active, check cached backups.
            localBackup().orNull()?.let { return Either.right(it) }

            // But w/ no local backups try to go remote.
            return remoteBackup(cachedInfo)
        }

        // Sources are tried in this order: addresses in the given info, then stored backups, then
        // a fresh fetch. An empty list from the info is returned as it is and stops the search.
        // The result is empty only when all three give nothing.
        suspend fun backups(info: Either<GatewayError, GatewayInfo> = cachedInfo): List<GatewayPath> {
            val cachedBackups = info.orNull()?.redundantBackupAddresses
            if (cachedBackups != null) return cachedBackups

            val localBackups = gatewayRepo.loadWithBackups(initialGateway).await()?.map { it.path }
            if (localBackups != null) return localBackups

            return infoFor(initialGateway).orNull()?.redundantBackupAddresses ?: emptyList()
        }

        // Waits at most 4000 ms. A timeout becomes an error carrying a TimeoutException.
        private suspend fun infoFor(path: GatewayPath) = withTimeoutOrNull(4000) {
            gatewayService.fetchInfo(path)
        } ?: Either.left(GatewayError(gatewayPath = path, throwable = TimeoutException()))

        private suspend fun localBackup(): Either<GatewayError, Gateway> {
            // The stored row of the starting path is the key for its backups, so nothing can be
            // found before save has run once.
            val backupId = gatewayRepo.load(initialGateway).await()?.id ?: return Either.left(
                GatewayError(gatewayPath = initialGateway, throwable = IllegalArgumentException()),
            )
            val gateways = gatewayRepo.loadBackups(backupId).await()
            // Only a backup with the same scheme as the starting path counts. It is used only if
            // its live info reports Active.
            val backup = gateways?.find { it.scheme == initialGateway.scheme }

            // This calls the service directly, not through infoFor, so it has no 4-second limit.
            val info = backup?.path?.let { gatewayService.fetchInfo(it) }?.orNull()

            return if (backup != null && info?.redundantNodeActiveStatus == ActivityLevel.Active) {
                Either.right(backup)
            } else {
                Either.left(GatewayError(gatewayPath = initialGateway, throwable = IllegalStateException("No local backups found")))
            }
        }

        // All reported backups are fetched at once in the helper's scope and awaited in list
        // order. The first result whose scheme matches wins. Failed or thrown fetches are skipped,
        // and an inactive backup can still be returned.
        private suspend fun remoteBackup(info: GatewayInfo): Either<GatewayError, Gateway> =
            info.redundantBackupAddresses.map { path ->
                async { infoFor(path).map { it.populate(path) } }
            }.mapNotNull {
                try {
                    it.await()
                } catch (e: Exception) {
                    null
                }
            }.firstOrNull { it.orNull()?.scheme == initialGateway.scheme }
                ?: Either.left(GatewayError(gatewayPath = initialGateway, throwable = IllegalStateException("No remote backups")))

        private fun saveBackupAsync(path: GatewayPath, backupId: Long): Deferred<Unit> = async {
            // If the fetch fails, that backup is silently not saved.
            infoFor(path).orNull()?.let { info -> gatewayRepo.saveBackup(backupId, info.populate(path)).await() }
        }

        suspend fun save(info: Either<GatewayError, GatewayInfo> = cachedInfo): Pair<Gateway, Long> {
            val cachedInfo = info.orNull() ?: infoFor(initialGateway).orNull()

            if (cachedInfo != null) {
                val gateway = cachedInfo.populate(initialGateway)
                // The repository returns the new id, and it is also set on the gateway itself.
                val gatewayId = gatewayRepo.save(gateway).await().also { gateway.id = it }
                if (cachedInfo.redundantBackupAddresses.isNotEmpty()) {
                    // Old backup rows are deleted only when new addresses exist, so a node that
                    // reports none keeps its previous rows.
                    gatewayRepo.deleteBackups(gatewayId).await()
                }
                // Backups are saved one after another; a failed one does not stop the rest.
                cachedInfo.redundantBackupAddresses.asSequence().map { saveBackupAsync(it, gatewayId) }.forEach {
                    try {
                        it.await()
                    } catch (e: Exception) {
                    }
                }

                return Pair(gateway, gatewayId)
            } else {
                // An already stored record is reused; rows loaded from the repository are assumed
                // to have an id.
                gatewayRepo.load(initialGateway).await()?.let { gateway -> return Pair(gateway, gateway.id!!) }

                val gateway = buildDefaultGateway()
                val id = gatewayRepo.save(gateway).await()

                // The placeholder is returned as a copy that carries the id it was just given.
                return Pair(gateway.copy(id = id), id)
            }
        }
    }

    companion object
}
