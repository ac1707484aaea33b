/*
 * Holds a shared app component and builds, for a given gateway path, a client component on top of
 * it.
 */
package com.garvozo.perspective

import com.garvozo.perspective.di.AppComponentApi
import com.garvozo.perspective.di.ClientComponent
import com.garvozo.perspective.di.GatewayComponent
import com.garvozo.perspective.shared.model.GatewayPath

class AppComponentStore {
    companion object {
        /**
         * Must be set before buildGateway runs; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var appComponent : AppComponentApi

        fun buildGateway(gateway: GatewayPath) : ClientComponent {
            return GatewayComponent.builder().appComponent(appComponent).gatewayPath(gateway).build()
        }
    }

}
