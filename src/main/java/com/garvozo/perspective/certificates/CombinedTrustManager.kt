/*
 * Accepts a server certificate chain if either the platform's default trust manager or an app
 * trust manager built from a supplied key store accepts it. If both reject it, the chain is
 * published on a stream and the check fails. The app trust manager is first built at construction,
 * before any key store is set. Callers must call setKeyStore and then refreshAppTrustManager for
 * stored certificates to count, and refresh again after the store changes. Client checks use only
 * the default trust manager.
 */
package com.garvozo.perspective.certificates

import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.util.NoSuchElementException
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class CombinedTrustManager : X509TrustManager {

    private var appTrustManager = createAppTrustManager()
    private val defaultTrustManager = createDefaultTrustManager()

    /**
     * A BehaviorProcessor replays the most recent rejected chain to each new subscriber.
     */
    private val untrustedChains = BehaviorProcessor.create<Array<X509Certificate>>()
    val untrustedChainsStream: Flowable<Array<X509Certificate>> get() = untrustedChains

    private var keyStore: KeyStore? = null

    private fun createDefaultTrustManager(): X509TrustManager {
        val defaultTrustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        defaultTrustManagerFactory.init(null as KeyStore?)
        return defaultTrustManagerFactory.trustManagers.first { it is X509TrustManager } as X509TrustManager
    }

    private fun createAppTrustManager(): X509TrustManager {
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null key store, as before setKeyStore is called, makes the factory fall back to the
        // platform's default trust anchors.
        trustManagerFactory.init(keyStore)
        return trustManagerFactory.trustManagers.first { it is X509TrustManager } as X509TrustManager
    }

    fun refreshAppTrustManager() {
        appTrustManager = createAppTrustManager()
    }

    override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        defaultTrustManager.checkClientTrusted(chain, authType)
    }

    override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        // The default manager is tried first, and the first manager that returns without throwing
        // ends the check as trusted.
        for (trustManager in arrayOf(defaultTrustManager, appTrustManager)) {
            try {
                trustManager.checkServerTrusted(chain, authType)
                return
            } catch (exception: CertificateException) {
            }
        }

        // Publish the rejected chain so it can be offered for trusting
        chain?.let {
            // The array is copied before publishing.
            untrustedChains.onNext(arrayOf(*it))
        }

        throw CertificateException()
    }

    /**
     * This only stores the reference, and the app trust manager keeps using the previous store
     * until refreshAppTrustManager runs.
     */
    fun setKeyStore(keyStore: KeyStore?) {
        this.keyStore = keyStore
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> {
        return defaultTrustManager.acceptedIssuers + appTrustManager.acceptedIssuers
    }
}
