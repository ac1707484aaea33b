package com.garvozo.perspective.shared

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Helper class for redirect logic,
 * intended to return action items given a URL and known allowed gateways.
 */
class RedirectLogic {
    /**
     * Parse the current URL into a set of actionable items, given a single allowed gateway.
     *
     * @param url Current URL in flight.
     * @param allowedGateway Allowed, existing gateway.
     * @param lifecycle Application lifecycle.
     * @param allowExternal Whether the application allows launching off-board content (external to given gateway or web app).
     */
    fun launch(
        url: String,
        allowedGateway: String,
        lifecycle: ClientLifecycle,
        allowExternal: Boolean,
    ): Launch = launch(url, listOf(allowedGateway), lifecycle, allowExternal)

    /**
     * Parse the current URL into a set of actionable items.
     *
     * @param url Current URL in flight.
     * @param allowedGateways List of allowed, existing gateways.
     * @param lifecycle Application lifecycle.
     * @param allowExternal Whether the application allows launching off-board content (external to given gateway or web app).
     */
    fun launch(
        url: String,
        allowedGateways: List<String>,
        lifecycle: ClientLifecycle,
        allowExternal: Boolean,
    ): Launch {
        // Matcher fields are lazy, so each regex is built and run only when a branch below first
        // reads it.
        val urlMatcher = GatewayMatcher(url, allowedGateways)
        val brokerHost = urlMatcher.brokerHost

        // Before authentication, or while disconnected, the stored gateway is cleared, so the
        // HandledLaunch branch cannot match on this call.
        val sloTriggered = when {
            lifecycle.isAtMost(ClientLifecycle.Authenticating) -> true
            lifecycle.matches(ClientLifecycle.RunningDisconnected) -> true
            else -> false
        }
        if (sloTriggered) {
            updateGateway(null) // Clear out the stored gateway.
        }

        return invokeItem {
            // Branches are tried in order and the first match wins; broker login and logout are
            // checked before callbacks, and gateway connects before external links.
            when {
                // Check the current URL against the patterns.
                brokerHost != null -> Launch.SSO(url, brokerHost, ignitionIDP = urlMatcher.isEncodedCallback)
                urlMatcher.isCallback -> Launch.UnhandledLaunch(url) // Let Perspective take over.
                // A gateway connect needs both a trailing numeric port and an allowed host.
                urlMatcher.isHostPort && urlMatcher.isAllowedHost -> Launch.GatewayLaunch(url)
                !urlMatcher.isPerspectiveUrl && allowExternal -> Launch.ExternalLaunch(url) // Outside Perspective scope.
                // This matches only when the URL equals the gateway last stored through
                // updateGateway.
                gateway == url -> Launch.HandledLaunch // Pattern match vacuous loop to Perspective.
                else -> Launch.UnhandledLaunch(url)
            }
        }
    }

    var gateway: String? = null
        private set

    /**
     * Updates the stored value for gateway.
     */
    fun updateGateway(url: String?) {
        // Broker callback URLs are never stored; such a value leaves the previous gateway in
        // place, while null always clears it.
        gateway = if (url != null && brokerCallbackPattern.containsMatchIn(url)) {
            // Illegal value, keep existing.
            gateway
        } else {
            // Unset or valid value.
            url
        }
    }

    /**
     * Stores regex test results from [url].
     */
    private class GatewayMatcher(url: String, private val initialAllowedGateways: List<String>) {
        private val allowedHosts: String by lazy {
            // Parse all allowed gateways and account for standard port standoff behavior.
            val targets = initialAllowedGateways
                .filterNot { it.isBlank() }
                .flatMap {
                    when {
                        it.startsWith("http://") && it.endsWith(":80") -> listOf(it, it.dropLast(3), "${it.dropLast(3)}:443")
                        // TODO check if Ignition really treats :443 and :80 as interchangeable.
                        it.startsWith("http://") -> listOf(it, "$it:443")
                        it.startsWith("https://") && it.endsWith(":443") -> listOf(it, it.dropLast(4))
                        else -> listOf(it)
                    }
                }.distinct()
                .map {
                    // A gateway without "://" contributes an empty host here.
                    hostOf(it)
                }.distinct()
                .map {
                    // Escaping makes dots and other regex characters in hosts match literally.
                    Regex.escape(it)
                }

            // This joins the hosts into one alternation that is used inside the patterns below.
            targets.joinToString(separator = "|")
        }
        private val brokerMatch: MatchResult? by lazy { brokerLoginPattern.find(url) }
        val brokerHost: String? by lazy { brokerMatch?.groups?.get(1)?.value }
        val isCallback: Boolean by lazy { brokerCallbackPattern.containsMatchIn(url) } // probably outside Perspective scope.
        /**
         * The host must be followed by ':', '/', '?', '#' or the end, so "gw" rejects "gwx" but
         * accepts any port, as in "gw:9999".
         */
        val isAllowedHost: Boolean by lazy { Regex(pattern = "^(?:http|https)://(?:${allowedHosts})(?:[:/?#].*)?$").containsMatchIn(url) } // In scope for connection.
        /**
         * At least two path segments must follow "/data/perspective/".
         */
        val isPerspectiveUrl: Boolean by lazy { Regex(pattern = "^(?:http|https)://(?:${allowedHosts})/data/perspective/(?:.*)/(?:.+)$").containsMatchIn(url) } // In scope for Perspective.
        val isHostPort: Boolean by lazy { hostPortPattern.containsMatchIn(url) }
        /**
         * "%25252F" is '/' percent-encoded three times.
         */
        val isEncodedCallback: Boolean by lazy { ignitionCallbackPattern.containsMatchIn(url) }

        /** Extracts the host of a gateway URL. */
        fun hostOf(gateway: String): String {
            // Blank gateways are filtered out before this call, so last() never sees an empty
            // string.
            val altHost = if (gateway.last() == ':') gateway.subSequence(0, gateway.length - 1) else gateway // drop a trailing ':'.
            val splat = altHost.split("://") // keep only the part after the protocol.
            return splat.getOrElse(1) { "" }
        }
    }

    sealed class Launch {
        /** Connect to a gateway. */
        class GatewayLaunch(val url: String) : Launch() {
            override fun toString() = "Gateway(url=$url)"
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is GatewayLaunch) return false
                if (url != other.url) return false
                return true
            }

            override fun hashCode(): Int {
                return url.hashCode()
            }
        }

        /** Handle a link in a web view. */
        class UnhandledLaunch(private val url: String) : Launch() {
            override fun toString() = "WebView(url=$url)"
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is UnhandledLaunch) return false
                if (url != other.url) return false
                return true
            }

            override fun hashCode(): Int {
                return url.hashCode()
            }
        }

        /** Handle a link outside Perspective. */
        class ExternalLaunch(private val url: String) : Launch() {
            override fun toString() = "External(url=$url)"
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ExternalLaunch) return false
                if (url != other.url) return false
                return true
            }

            override fun hashCode(): Int {
                return url.hashCode()
            }
        }

        /** Return trip to the stored gateway. */
        object HandledLaunch : Launch()

        /** Single sign-on through a broker. */
        @Serializable
        data class SSO(val url: String, val host: String, val cookie: String = "", val ignitionIDP: Boolean = false) : Launch() {
            fun withCookie(cookie: String) = copy(cookie = cookie)
            fun callbackUrl(response: String, authCodeCallback: Boolean): String {
                // A bare response without the auth-redirect prefix is used whole as the token.
                val ssoToken = authRedirectPattern.find(response)?.groups?.get(1)?.value ?: response
                val path = if (!authCodeCallback) "/data/federate/broker/callback/${ssoToken}" else ssoToken
                return "$host$path"
            }

            fun matchesIdp(idpUrl: String): Boolean {
                // This is true only when the text before "/data/saml/sso/" equals host exactly; a
                // URL without that segment never matches.
                val sso = samlSsoPattern.find(idpUrl)?.groups?.get(1)?.value
                return sso == host
            }

            fun toJson(): String = json.encodeToString(SSO.serializer(), this)

            companion object {
                // Absent cookie and ignitionIDP fields take their defaults, and malformed input
                // throws a SerializationException.
                fun fromJson(json: String): SSO = invokeItem { Json.decodeFromString(SSO.serializer(), json) }
            }
        }
    }

    companion object {
        /** Pattern for an auth redirect carrying a token. */
        private val authRedirectPattern = Regex("^(?:perspective://auth-redirect\\?token=)(.+)$")

        /**
         * Pattern for broker callbacks.
         * Captured group value is base URI broken down to protocol and host.
         */
        private val brokerCallbackPattern =
            Regex("^(.+)(?:/data/federate/broker/callback/|/data/federate/callback/)(.+)$")

        /** Pattern for gateway URL match. */
        private val hostPortPattern = Regex(pattern = "^(?:http|https).*:\\d+/?$")

        /** Pattern for an encoded Ignition callback. */
        private val ignitionCallbackPattern = Regex("^(.*)callback%25252Fignition(.*)$")

        /**
         * Pattern for broker login, logout and redirect requests.
         * Captured group value is base URI broken down to protocol and host.
         */
        private val brokerLoginPattern =
            Regex("^(.+)(?:/data/federate/broker/)(?:login|logout|redirect)(.+)$")

        /** Upstream IDP redirect. */
        private val samlSsoPattern =
            Regex("^(.+)(?:/data/saml/sso/)(.+)$")
    }
}
