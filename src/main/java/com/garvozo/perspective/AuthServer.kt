/*
 * Embedded NanoHTTPD server that turns incoming requests into AuthResponse events for subscribers
 * and hands out queued files once each. serve first checks for a queued file at the request path;
 * otherwise it reads the last path segment as the auth state and classifies the request by method.
 * GET requests ending in "chunk" go to a chunked broker handler that resolves states through the
 * shared stateToHost map and can yield a SAML callback plus HTML to return.
 */
package com.garvozo.perspective

import android.net.Uri
import com.garvozo.perspective.shared.broker.ChunkedBrokerHandler
import fi.iki.elonen.NanoHTTPD
import fi.iki.elonen.NanoHTTPD.IHTTPSession
import fi.iki.elonen.NanoHTTPD.Method
import fi.iki.elonen.NanoHTTPD.Response
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap

internal class AuthServer(
    hostname: String,
    private val port: Int,
    private val stateToHost: Map<String, String>
) : NanoHTTPD(hostname, port) {
    /**
     * PublishProcessor has no replay, so responses published while nobody is subscribed are lost.
     */
    private val responses: PublishProcessor<AuthResponse> = PublishProcessor.create()
    /**
     * Filled by putFile and emptied by serve on request threads; the atomic remove means each
     * entry is served at most once.
     */
    private val pendingFiles: MutableMap<String, ByteArray> = ConcurrentHashMap()

    private val stateResolver = ChunkedBrokerHandler { stateToHost[it].toString() }

    fun putFile(path: String, data: ByteArray) {
        pendingFiles[path] = data
    }

    fun getResponses(): Flowable<AuthResponse> = responses

    fun getStateToHost(): Map<String, String> = stateToHost

    //region Responses

    private fun resolveSamlCallback(session: IHTTPSession): Pair<AuthResponse.Callback?, String> {
        // Rebuilds the full request URL from the server's own host and port, since the session
        // only gives path and query.
        val data = Uri.Builder().let { builder ->
            builder.scheme("http")
            builder.encodedAuthority("$hostname:$port")
            builder.encodedPath(session.uri)
            builder.encodedQuery(session.queryParameterString)
            builder.toString()
        }.let { url ->
            stateResolver.handleRequest(url)
        }

        // Only a Complete result yields a callback, keyed by its relay state; any other result
        // still contributes its HTML.
        val callback = (data as? ChunkedBrokerHandler.Result.Complete)?.let {
            AuthResponse.Callback(it.relayState, Uri.parse("/data/federate/callback/saml"), it.body)
        }

        return callback to data.html
    }

    override fun serve(session: IHTTPSession): Response {
        // A queued file takes precedence over auth handling; a second request for the same path
        // falls through to it.
        pendingFiles.remove(session.uri)?.let {
            return newFixedLengthResponse(Response.Status.OK, "text/html", ByteArrayInputStream(it), it.size.toLong())
        }

        val (response, html) = session.method.let { method ->
            val uri = Uri.parse(session.uri)
            // The last path segment is the auth state, so "/a/b/xyz?q=1" gives type "xyz" and
            // uriBase "/a/b?q=1"; the bare root gives an empty type.
            val type = uri.pathSegments.lastOrNull().orEmpty()
            val uriBase = uri
                .buildUpon()
                .path(uri.path?.removeSuffix("/$type"))
                .encodedQuery(session.queryParameterString)
                .build()

            // The chunk GET must be matched before the generic GET; methods other than GET and
            // POST produce Start.
            when {
                // SAML Chunked Broker
                method == Method.GET && "chunk" == type -> resolveSamlCallback(session)
                // Redirect
                method == Method.GET -> AuthResponse.Redirect(type, uriBase) to null
                // Callback with posted body
                method == Method.POST -> {
                    // A missing, blank, non-numeric or negative Content-Length reads no body, so
                    // "-5" becomes 0.
                    val size = session.headers["content-length"]?.trim()?.toIntOrNull()?.coerceAtLeast(0) ?: 0
                    val buffer = readBody(session.inputStream, size)
                    AuthResponse.Callback(type, uriBase, buffer) to null
                }
                else -> AuthResponse.Start(type) to null
            }
        }

        // Incomplete chunk requests publish nothing.
        response?.let(responses::onNext)

        // Redirects, posted callbacks and Start get an empty HTML body; only the chunk path can
        // return content.
        return newFixedLengthResponse(html.orEmpty())
    }

    /**
     * Reads at most size bytes in 8192-byte pieces and stops early at end of stream, so size 10000
     * reads 8192 then 1808, and a short body yields fewer bytes.
     */
    private fun readBody(input: InputStream, size: Int): ByteArray {
        val out = ByteArrayOutputStream()
        val chunk = ByteArray(8192)
        var remaining = size
        while (remaining > 0) {
            val read = input.read(chunk, 0, minOf(chunk.size, remaining))
            if (read < 0) break
            out.write(chunk, 0, read)
            remaining -= read
        }
        return out.toByteArray()
    }

    //endregion
}
