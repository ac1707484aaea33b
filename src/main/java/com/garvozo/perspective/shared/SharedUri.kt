/*
 * Holds a parsed URI's parts; origin joins scheme, host and port, and isPerspective checks the
 * scheme.
 */
package com.garvozo.perspective.shared

data class SharedUri(
    val scheme: String,
    val host: String,
    val port: Int,
    val pathParts: List<String>,
    val queryParams: Map<String, String>,
) {
    val isPerspective = scheme == "perspective"

    /**
     * scheme://host : port portion of a URI.
     */
    val origin = "$scheme://$host:$port"
}
