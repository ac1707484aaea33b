package com.garvozo.perspective.ui.gatewaytrustcertificate;

import com.garvozo.perspective.data.GatewayError;
import com.garvozo.perspective.data.model.Gateway;

/**
 * View contract for the gateway trust-certificate screen. The trusted argument of trustCertificate
 * defaults to false through DefaultImpls.
 */
public interface TrustCertificateView {
    h.a.h_2<d.b.a<GatewayError, Gateway>> observeGateways();
    void showGateway(d.b.a<GatewayError, Gateway> model);
    void showApplication(GatewayError model);
    void trustCertificate(String fingerprint, boolean trusted);
    void showMessage(String message);

    final class DefaultImpls {
        // Uses false for trusted when bit 2 of the mask marks it as omitted.
        public static void trustCertificate$default(TrustCertificateView view, String fingerprint, boolean trusted,
                                                    int mask, Object handler) {
            // Only a null handler is accepted. Any other value throws before the view is called.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: trustCertificate");
            }
            view.trustCertificate(fingerprint, (mask & 2) != 0 ? false : trusted);
        }
    }
}
