/*
 * Combines a gateway's reported platform name, redundancy status and version with the scheme, host
 * and port it was reached at, and leaves the first Gateway field null.
 */
package com.garvozo.perspective.data

import com.garvozo.perspective.data.model.Gateway
import com.garvozo.perspective.shared.model.GatewayInfo
import com.garvozo.perspective.shared.model.GatewayPath

fun GatewayInfo.populate(gatewayPath: GatewayPath): Gateway {
    return Gateway(
        null,
        gatewayPath.scheme,
        gatewayPath.hostname,
        gatewayPath.port,
        platformName,
        redundancyStatus,
        version
    )
}
