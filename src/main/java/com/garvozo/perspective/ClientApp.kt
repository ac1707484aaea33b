package com.garvozo.perspective

import com.garvozo.perspective.data.GatewayError
import com.garvozo.perspective.data.model.ApplicationItem
import com.garvozo.perspective.data.model.Gateway
import com.garvozo.perspective.shared.model.ApplicationPath
import com.garvozo.perspective.shared.model.GatewayPath
import io.reactivex.Maybe
import io.reactivex.Single
import lib.outcome.Outcome

/**
 * The application that a client screen shows, with the gateway that serves it.
 */
interface ClientApp {
    val appPath: ApplicationPath

    fun observeInactive(): Single<Boolean>

    fun getApp(): Maybe<ApplicationItem>

    fun activeGateway(invalidateMills: Long): Single<Outcome<GatewayError, Gateway>>

    fun save(): Single<ApplicationItem>

    fun activeAppPath(): Single<Outcome<GatewayError, ApplicationPath>>

    fun backupGateways(): Single<List<GatewayPath>>
}
