/*
 * Describes one project on a gateway, with an optional page and title, and builds its browser
 * client URL and perspective URL from the gateway's base URLs. parse reads either form of URL,
 * builds the GatewayPath from the same input, then takes the project name and the rest of the path
 * as the page. The URL fields are transient, so they are rebuilt from the constructor values after
 * decoding.
 */
package com.garvozo.perspective.shared.model

import com.garvozo.perspective.shared.JsonSettings
import com.garvozo.perspective.shared.SharedRegistry
import com.garvozo.perspective.shared.SharedUriParser
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.Json

@Serializable
data class ApplicationPath(
    val gatewayPath: GatewayPath,
    val projectName: String,
    val page: String? = null,
    val title: String? = null,
) {
    /**
     * Stays empty when there is no page, so neither URL gets a trailing slash.
     */
    @Transient
    private val pathSuffix : String = page?.nullBlank()?.let { "/$it" } ?: ""
    @Transient
    val clientUrl : String = gatewayPath.url + "/data/perspective/client/${projectName}${pathSuffix}"
    @Transient
    val perspectiveUrl : String = gatewayPath.perspectiveUrl + "/${projectName}$pathSuffix"

    init {
        SharedRegistry.register { this }
    }

    val displayName : String
        get() = title?.nullBlank() ?: projectName

    fun toJson(): String = JsonSettings.json.encodeToString(serializer(), this)
    companion object {
        fun parse(input: String): ApplicationPath? {
            val uri = SharedUriParser().parse(input) ?: return null
            val gatewayPath = GatewayPath.parse(input) ?: return null
            // Only perspective URIs use this value, so for them it reduces to whether the first
            // path part is "secure".
            val secure = !uri.isPerspective && gatewayPath.isSecure || uri.pathParts.firstOrNull() == "secure"

            var offset = 0
            if (!uri.isPerspective)
                offset = 3 // skip data/perspective/client
            else if (secure)
                offset = 1

            // Returns null when no path part is left for the project name.
            if (uri.pathParts.size < (offset+1))
                return null

            val projectName = uri.pathParts[offset]

            // Joins the remaining parts with "/", so "a", "b" gives page "a/b".
            val page = if (uri.pathParts.size > (offset+1)) uri.pathParts.subList((offset+1), uri.pathParts.size).fold("") { acc, i ->
                if (acc.isBlank()) i else "$acc/$i"
            } else null
            return ApplicationPath(
                gatewayPath, projectName, page, null
            )
        }

        fun fromJson(json: String): ApplicationPath = Json.decodeFromString(serializer(), json)
    }
}
