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
    fun observeGateways(): Flowable<Either<GatewayError, Gateway>>
    fun showGateway(model: Either<GatewayError, Gateway>)
    fun showApplication(model: GatewayError)
    fun trustCertificate(fingerprint: String?, trusted: Boolean = false)
    fun showMessage(message: String)
}
