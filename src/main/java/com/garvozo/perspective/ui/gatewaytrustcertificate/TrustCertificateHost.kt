/*
 * Exposes one read-only property through which callers reach a TrustCertificateView.
 */
package com.garvozo.perspective.ui.gatewaytrustcertificate

/**
 * Implemented by whatever owns a TrustCertificateView and hands it out.
 */
interface TrustCertificateHost {

    val trustCertificateView: TrustCertificateView

}
