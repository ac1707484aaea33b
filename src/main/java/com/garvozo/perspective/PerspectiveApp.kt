/*
 * Implements ClientApp for one application path, turning repository lookups and suspending gateway
 * and save calls into RxJava results. Saved state comes from whether the repository's Maybe for
 * appPath completes empty. Active-gateway lookups go through a time-cached, mutex-guarded value,
 * so calls within the allowed age reuse one result. activeAppPath reads that cache with a 2000 ms
 * limit and moves appPath onto the active gateway.
 */
package com.garvozo.perspective

import arrow.core.Either
import com.garvozo.perspective.data.GatewayError
import com.garvozo.perspective.data.model.ApplicationItem
import com.garvozo.perspective.data.model.Gateway
import com.garvozo.perspective.data.repo.ApplicationsRepository
import com.garvozo.perspective.shared.model.ApplicationPath
import com.garvozo.perspective.shared.model.GatewayPath
import com.garvozo.perspective.util.CoroutineScopeHolder
import io.reactivex.Maybe
import io.reactivex.Single
import kotlinx.coroutines.async
import kotlinx.coroutines.rx2.rxSingle
import com.garvozo.perspective.GatewayHelperFactory.GatewayHelper

class PerspectiveAppImpl(
    override val appPath: ApplicationPath,
    private val appRepo: ApplicationsRepository,
    private val applicationSave: ApplicationSave,
    private val gatewayHelper: GatewayHelper
) : ClientApp, CoroutineScopeHolder {


    /**
     * Emits whether an application exists for [appPath].
     */
    override fun isSaved(): Single<Boolean> =
        getApp()
            .isEmpty()
            .map { !it }

    override fun getApp(): Maybe<ApplicationItem> =
        appRepo.findApplicationByPath(appPath)


    /**
     * The fetch is started with async on this instance's coroutine scope, and only when the cache
     * is empty or stale.
     */
    private val lastActiveGateway = TimeCachedItem {
        async {
            gatewayHelper.activeGateway()
        }
    }

    /**
     * Uses [lastActiveGateway] to fetch an active gateway.
     *
     * @param invalidateMills max age in ms for the cached value in [lastActiveGateway].
     */
    override fun activeGateway(invalidateMills: Long): Single<Either<GatewayError, Gateway>> {
        return rxSingle {
            // A non-null Either, even a Left, is cached and reused until older than
            // invalidateMills; only a null fetch yields the default error.
            lastActiveGateway.get(invalidateMills, Either.left(GatewayError.default))
        }
    }


    override fun save() : Single<ApplicationItem> {
        return rxSingle {
            appPath.run {
                applicationSave.newApp(gatewayPath, projectName)
            }
        }
    }

    override fun activeAppPath(): Single<Either<GatewayError, ApplicationPath>> {
        // Example: if the active gateway is B, this emits Right(appPath with gatewayPath B); a
        // Left passes through unchanged.
        return activeGateway(invalidateMills = 2000L)
            .map { findGateway ->
                findGateway.map { gateway -> appPath.copy(gatewayPath = gateway.path) }
            }
    }

    /**
     * Lists the available backup gateways.
     */
    override fun backupGateways(): Single<List<GatewayPath>> {
        return rxSingle {
            gatewayHelper.backups()
        }
    }
}
