/*
 * Gathers, as Rx single-shot results, what a client screen asks of its application: saved state,
 * stored item, active gateway and path.
 */
package com.garvozo.perspective

import arrow.core.Either
import com.garvozo.perspective.data.GatewayError
import com.garvozo.perspective.data.model.ApplicationItem
import com.garvozo.perspective.data.model.Gateway
import com.garvozo.perspective.shared.model.ApplicationPath
import com.garvozo.perspective.shared.model.GatewayPath
import io.reactivex.Maybe
import io.reactivex.Single

/**
 * The application that a client screen shows, with the gateway that serves it.
 */
interface ClientApp {
    val appPath: ApplicationPath

    fun isSaved(): Single<Boolean>

    fun getApp(): Maybe<ApplicationItem>

    /**
     * The Either inside the Single carries either a GatewayError or a Gateway, so callers check
     * both sides as well as the Single's own error path.
     */
    fun activeGateway(invalidateMills: Long): Single<Either<GatewayError, Gateway>>

    fun save(): Single<ApplicationItem>

    fun activeAppPath(): Single<Either<GatewayError, ApplicationPath>>

    fun backupGateways(): Single<List<GatewayPath>>
}
