/*
 * Reassembles a payload that arrives split across several requests, each carrying a relay state in
 * "s", a text chunk in "d" and, on the first request, a chunk count in "t". Partial transfers are
 * kept in a map keyed by relay state between calls, and their chunks are joined in arrival order.
 * Every response carries an HTML page that sends the browser on to the chunk endpoint for that
 * relay state. When the last chunk arrives, the entry is dropped and the joined text is decoded
 * into bytes.
 */
package com.garvozo.perspective.shared.broker

import com.garvozo.perspective.shared.CodecProvider
import com.garvozo.perspective.shared.SharedUriParser
import java.net.URLEncoder

class ChunkedBrokerHandler(private val hostSupplier: (state: String) -> String) {
    sealed class Result(val html: String) {
        class Pending(html: String) : Result(html)
        class Progress(html: String) : Result(html)
        class Complete(html: String, val relayState: String, val body: ByteArray) : Result(html)
        object Empty : Result("")
    }

    private val states = mutableMapOf<String, InnerState>()

    fun handleRequest(request: String): Result {
        // A request that lacks a parseable URI, "s" or "d" yields Empty and leaves stored
        // transfers untouched.
        val uri = SharedUriParser().parse(request) ?: return Result.Empty
        val relayState = uri.queryParams["s"] ?: return Result.Empty
        val chunk = uri.queryParams["d"] ?: return Result.Empty
        val state = states[relayState]

        return if (state == null) {
            // The count is read only when no entry exists yet; a missing or non-numeric "t" is
            // treated as a single chunk.
            val total = uri.queryParams["t"]?.toIntOrNull() ?: 1
            val partState = InnerState(
                state = relayState,
                html = relayState.buildRedirectHtml(),
                partialBody = chunk,
                expected = total,
                index = 0
            )
            // A one-chunk payload completes at once and is never stored, so the map only holds
            // transfers still in progress.
            if (total == 1) {
                // Early complete on first chunk
                return Result.Complete(partState.html, relayState, partState.toBytes())
            } else {
                states[relayState] = partState
                Result.Pending(partState.html)
            }
        } else {
            // Example with t=3: the first request stores index 0 (Pending), the second moves to
            // index 1 (Progress), and the third reaches index 2, which equals expected - 1, so the
            // entry is removed and Complete is returned.
            val updated = state.appendSegment(chunk)
            if (updated.finished) {
                states.remove(relayState)
                Result.Complete(updated.html, relayState, updated.toBytes())
            } else {
                states[relayState] = updated
                Result.Progress(updated.html)
            }
        }
    }

    private fun String.buildRedirectHtml(): String {
        // URLEncoder form-encodes spaces as "+", so they are rewritten to %20 to keep the relay
        // state a valid path segment.
        val embeddedRedirect = "${hostSupplier(this)}/data/federate/broker/chunk/${URLEncoder.encode(this, "UTF-8").replace("+", "%20")}"
        return """
        <?xml version="1.0" encoding="UTF-8"?>
        <!DOCTYPE html PUBLIC "-//W3C//DTD XHTML 1.1//EN"
                "http://www.w3.org/TR/xhtml11/DTD/xhtml11.dtd">
        <html xmlns="http://www.w3.org/1999/xhtml" xml:lang="en">
        <body onload="window.location.href='$embeddedRedirect'">
        <noscript>
            <p>
                <strong>Note:</strong> Since your browser does not support JavaScript,
                <a href="$embeddedRedirect">you must click here to proceed</a>.
            </p>
        </noscript>
        </body>
        </html>
        """.trimIndent()
    }

    /**
     * @param state The relaystate of the request
     * @param html Data for loading during chunks.
     * @param partialBody Body, assumed to be encoded correctly. Don't modify this
     * @param expected number of chunks; [state] is finished when [InnerState.index] equals [expected] - 1
     * @param index the current index of this chunk
     */
    private data class InnerState(
        val state: String,
        val html: String,
        val partialBody: String,
        val expected: Int,
        val index: Int
    ) {
        val finished = index == expected - 1
        /**
         * The chunks are joined as text first and decoded only here, so chunk boundaries need not
         * line up with the codec's units.
         */
        fun toBytes(): ByteArray = CodecProvider.instance.getDecoder().decode(partialBody)
    }

    /**
     * This builds a new copy instead of changing the entry, which is why handleRequest writes the
     * result back into the map.
     */
    private fun InnerState.appendSegment(nextBodySegment: String) = copy(
        partialBody = partialBody + nextBodySegment,
        index = index + 1
    )
}
