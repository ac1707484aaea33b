/*
 * Declares the certificate store: Flowable streams for the lists, plus direct calls to look up,
 * check, add and remove chains by alias.
 */
package com.garvozo.perspective.certificates

import com.garvozo.perspective.certificates.KeyStoreCertificates.CertificateAddResult
import io.reactivex.Flowable
import java.security.cert.X509Certificate

/**
 * The certificates the app trusts besides the system's, and the chains it was shown but did not
 * trust.
 */
interface CertificateRepository {
    fun getUntrustedChains(): Flowable<Array<X509Certificate>>

    fun getAllCertificates(): Flowable<Array<Pair<String, X509Certificate>>>

    /**
     * The nullable return type makes callers handle an alias that has no chain.
     */
    fun getCertificateChain(alias: String): Array<out X509Certificate>?

    fun removeCertificate(alias: String)

    fun hasAlias(certificate: X509Certificate): Boolean

    fun addCertificateChain(certChain: Array<out X509Certificate>, label: String): CertificateAddResult
}
