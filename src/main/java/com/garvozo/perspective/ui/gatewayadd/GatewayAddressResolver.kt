package com.garvozo.perspective.ui.gatewayadd

import com.garvozo.perspective.shared.model.GatewayPath

open class GatewayAddressResolver {

    sealed class ResolveResult {
        object Unresolved : ResolveResult()
        class Found(val gateways: List<GatewayPath>) : ResolveResult()
    }

    open fun resolve(hostname: String): ResolveResult {
        // Text that has a scheme but that GatewayPath.parse rejects gives null here and falls
        // through to the prefixing below.
        val result = when {
            hostname.startsWith("http://") || hostname.startsWith("https://") -> GatewayPath.parse(hostname)?.let {
                ResolveResult.Found(listOf(it))
            }
            else -> null
        }
        if (result != null) { return result }

        // Without a usable scheme, offer both http and https candidates
        val httpPath = GatewayPath.parse("http://$hostname")
        // For example, "gw.local" gives Found with the http path first and the https path second;
        // if either fails to parse, the result is Unresolved.
        if (httpPath != null) {
            val httpsPath = GatewayPath.parse("https://$hostname")
            if (httpsPath != null) {
                return ResolveResult.Found(listOf(httpPath, httpsPath))
            }
        }
        return ResolveResult.Unresolved
    }

    companion object
}
