package com.garvozo.perspective.data

import arrow.core.Either
import com.garvozo.perspective.ClientApp
import com.garvozo.perspective.data.model.ApplicationItem
import com.garvozo.perspective.data.model.Gateway
import com.garvozo.perspective.shared.model.ApplicationPath
import com.garvozo.perspective.shared.model.GatewayPath
import io.reactivex.Maybe
import io.reactivex.Single

/**
 * Always reports its app as saved and serves the fixed test app with no gateway lookup.
 */
class StaticAppDataSource : ClientApp {
    private var appItem: ApplicationItem = TestAppFactory.createTestApplication()
    /**
     * The path is captured once at construction. Nothing in this class reassigns appItem.
     */
    private val path = appItem.path

    override fun isSaved(): Single<Boolean> = Single.just(true)
    override fun getApp() = Maybe.just(appItem)
    /**
     * The timeout is ignored, and the result is always a success.
     */
    override fun activeGateway(invalidateMills: Long): Single<Either<GatewayError, Gateway>> = Single.just(Either.right(appItem.gateway))
    override val appPath: ApplicationPath get() = path
    override fun save() = Single.just(appItem)
    override fun activeAppPath(): Single<Either<GatewayError, ApplicationPath>> = Single.just(Either.right(appItem.path))
    /**
     * There are never any gateway paths.
     */
    override fun backupGateways() = Single.just(emptyList<GatewayPath>())
}
