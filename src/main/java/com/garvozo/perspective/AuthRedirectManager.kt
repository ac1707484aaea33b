/*
 * Runs a loopback HTTP server for auth redirects and exposes each auth attempt as a Flowable keyed
 * by an auth state string. Subscribing registers the state's origin, starts the server if none is
 * running, emits the listening port, then forwards the first matching response. Disposing the
 * subscription removes the state, and the server stops once no states remain.
 */
package com.garvozo.perspective

import android.net.Uri
import com.garvozo.perspective.util.extensions.assertIsThread
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

class AuthRedirectManager : AuthRedirectService {
    private val host  = "127.0.0.1"
    private val threadName = "auth-redirect-manager"
    /**
     * Maps each pending auth state to the origin of its host URI; the server resolves states
     * through it, and its becoming empty is what stops the server.
     */
    private val stateToHost: MutableMap<String, String> = ConcurrentHashMap()
    /**
     * One thread owns authServer and writes stateToHost, which the server's threads read;
     * ensureServer and releaseState assert they run on it.
     */
    private val scheduler = Schedulers.from(Executors.newSingleThreadExecutor(com.google.android.gms.common.util.concurrent.NamedThreadFactory(threadName)))
    /**
     * Null before the first subscription and after the last state is released; overlapping
     * subscriptions share one instance.
     */
    private var authServer: AuthServer? = null

    /**
     * subscribeOn makes AuthSubscribe, and so ensureServer, run on the manager thread; BUFFER
     * keeps every result for slow subscribers.
     */
    override fun observeAuth(authState: String, host: Uri): Flowable<AuthResult> =
        Flowable.create(AuthSubscribe(authState, host), BackpressureStrategy.BUFFER).subscribeOn(scheduler)

    /**
     * If no server is running the file is dropped; otherwise the server hands it out once at that
     * path.
     */
    override fun deliverFile(path: String, data: ByteArray) {
        scheduler.scheduleDirect {
            authServer?.putFile(path, data)
        }
    }

    private inner class AuthSubscribe(private val authState: String, private val host: Uri) : FlowableOnSubscribe<AuthResult> {
        override fun subscribe(emitter: FlowableEmitter<AuthResult>) {
            // Keeps only scheme and authority, dropping any path and query.
            stateToHost[authState] = Uri.Builder().let {
                it.scheme(host.scheme)
                it.encodedAuthority(host.authority)
                it.toString()
            }

            val disposables = CompositeDisposable()
            // Release the state on the manager thread once the subscriber is gone
            disposables.add(Disposables.fromAction {
                // Disposal may happen on any thread, so removal is queued rather than run inline,
                // where releaseState's thread assertion would fail.
                scheduler.scheduleDirect {
                    releaseState(authState)
                }
            })
            emitter.setDisposable(disposables)

            // Reuses a running server; otherwise tries to start one, which can still give null.
            authServer = authServer ?: ensureServer()

            authServer?.let {
                // Progress carries the port and always precedes any Success for this subscriber.
                emitter.onNext(AuthResult.Progress(it.listeningPort))

                // Only the first response matching this auth state is forwarded
                val firstResponse = it.getResponses()
                    .filter { it.authState == authState }
                    .map { AuthResult.Success(it) }
                    .take(1)
                    .publish()
                // Added to the disposables so disposing the emitter also cancels this stream.
                disposables.add(firstResponse
                    .observeOn(scheduler)
                    .subscribe(emitter::onNext, emitter::onError, emitter::onComplete))
                // Connecting after the downstream subscription is in place means no matching
                // response is missed in between; earlier responses are not replayed.
                firstResponse.connect()
            } ?: emitter.apply {
                onNext(AuthResult.Unavailable)
                onComplete()
            }
        }
    }

    private fun ensureServer(): AuthServer? {
        threadName.assertIsThread()

        // Ports 8800 through 10000 inclusive are tried in order, and the first that starts is
        // used.
        var port = 8800

        // Try successive ports until a server can be started
        while (port <= 10000) {
            try {
                return AuthServer(host, port, stateToHost).apply {
                    start()
                    timber.log.Timber.i("Auth server started: $host:$port")
                }
            } catch (e: Exception) {
                // Any failure to start moves on to the next port.
                port += 1
            }
        }

        // Reached only after all 1201 ports fail.
        return null
    }

    private fun releaseState(state: String) {
        threadName.assertIsThread()
        // Stops the server only when this call removed a state and it was the last one, so a
        // duplicate release does nothing.
        if (stateToHost.remove(state) != null && stateToHost.isEmpty()) {
            authServer?.let {
                if (it.isAlive) {
                    timber.log.Timber.i("Auth server stopped: ${it.hostname}:${it.listeningPort}")
                    it.stop()
                }
            }
            authServer = null
        }
    }
}
