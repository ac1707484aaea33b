/*
 * Declares a Flowable of gateway results, each either a GatewayError or a Gateway, and four calls
 * that an implementer carries out.
 */
package com.garvozo.perspective.ui.gatewaytrustcertificate

import arrow.core.Either
import com.garvozo.perspective.data.GatewayError
import com.garvozo.perspective.data.model.Gateway
import io.reactivex.Flowable

/**
 * View contract for the gateway trust-certificate screen. The trusted argument of trustCertificate
 * defaults to false.
 */
interface TrustCertificateView {
    fun observeTrustResults(): Flowable<Either<GatewayError, Gateway>>
    fun finishTrust(result: Either<GatewayError, Gateway>)
    fun showTrustType(error: GatewayError)
    /**
     * Overrides inherit this default and cannot declare another.
     */
    fun trustCertificate(alias: String?, trusted: Boolean = false)
    fun showCertificate(alias: String)
}
