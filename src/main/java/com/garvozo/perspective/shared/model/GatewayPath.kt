/*
 * Identifies a gateway by scheme, host and port, and derives its http(s) base URL. It also builds
 * a perspective URL that ends in "/secure" for https. fromUri maps an already parsed SharedUri.
 * parse runs SharedUriParser first and then fromUri.
 */
package com.garvozo.perspective.shared.model

import com.garvozo.perspective.shared.JsonSettings
import com.garvozo.perspective.shared.SharedRegistry
import com.garvozo.perspective.shared.SharedUri
import com.garvozo.perspective.shared.SharedUriParser
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.Json

@Serializable
data class GatewayPath(
    val scheme: String,
    val hostname: String,
    val port: Int,
) {

    @Transient
    private val secure : Boolean = scheme == "https"
    @Transient
    private val baseUrl : String = "$scheme://$hostname:$port"
    @Transient
    val perspectiveUrl : String = "perspective://$hostname:$port" + (if (secure) "/secure" else "")

    init {
        SharedRegistry.register { this }
    }

    val url : String
        get() = baseUrl
    val isSecure : Boolean
        get() = secure

    fun toJson(): String {
        return JsonSettings.json.encodeToString(serializer(), this)
    }

    companion object {
        fun fromUri(u: SharedUri): GatewayPath? {
            // Returns null when the host is blank, so parse returns null for input without a host.
            if (u.host.isBlank()) {
                return null
            }
            // Perspective URIs mark TLS with a leading "secure" path part. Other URIs mark it with
            // the https scheme.
            val secure = if (u.isPerspective) u.pathParts.firstOrNull() == "secure" else u.scheme == "https"
            val port = if (u.port > 0) u.port else if (secure) 443 else 80
            return GatewayPath(if (secure) "https" else "http", u.host, port)
        }

        fun parse(input: String): GatewayPath? {
            val u = SharedUriParser().parse(input) ?: return null
            return fromUri(u)
        }

        fun fromJson(json: String): GatewayPath {
            return Json.decodeFromString(serializer(), json)
        }
    }

}
