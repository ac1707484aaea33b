/*
 * Splits a string with Android's Uri into a SharedUri, returning null if it lacks a scheme or
 * host.
 */
package com.garvozo.perspective.shared

import android.net.Uri

internal class SharedUriParser {
    fun parse(input: String): SharedUri? {
        val uri: Uri = Uri.parse(input)

        val scheme = uri.scheme ?: return null
        val host = uri.host ?: return null
        // Uri reports -1 when no port is given, and that value is kept, so origin then ends in
        // ":-1".
        val port = uri.port

        val pathParts: List<String> = uri.pathSegments
            .filterNot { it.isBlank() }

        val queryParams: Map<String, String> = uri.queryParameterNames
            .map { it to uri.getQueryParameter(it)!! } // getQueryParameter is non-null for names of query params
            .toMap()

        return SharedUri(
            scheme,
            host,
            port,
            pathParts,
            queryParams = queryParams
        )
    }
}
