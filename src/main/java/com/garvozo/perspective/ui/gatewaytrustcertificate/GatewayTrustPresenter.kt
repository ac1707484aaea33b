package com.garvozo.perspective.ui.gatewaytrustcertificate

import androidx.fragment.app.FragmentManager
import arrow.core.Either
import com.garvozo.perspective.data.GatewayError
import com.garvozo.perspective.data.model.Gateway
import com.garvozo.perspective.ui.FragmentNavigator
import com.garvozo.perspective.ui.gatewaylist.GatewayCertsFragment
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

class GatewayTrustPresenter(
    containerId: Int,
    fragmentManager: FragmentManager,
    private val useOwnToolbar: Boolean = false
) : FragmentNavigator(containerId, fragmentManager),
    TrustCertificateView {

    private val errorTag = "GatewayCertsList"
    private val aliasTag = "GatewayTrustTypeTag"
    private val certificateTag = "GatewayTrustCertificateTag"
    /**
     * Set by showCertificate and showTrustType. trustCertificate sets it only while it is null.
     * showGateway hands it to fragmentManager and does not clear it.
     */
    private var flowEntryName: String? = null

    /**
     * A PublishProcessor delivers only to current subscribers, so results emitted before
     * observeTrustResults is subscribed are lost.
     */
    private val resultProcessor = PublishProcessor.create<Either<GatewayError, Gateway>>()
    private val results: Flowable<Either<GatewayError, Gateway>> = resultProcessor

    override fun observeTrustResults() = results

    override fun showCertificate(alias: String) {
        // Replaces any earlier tag, so this fragment starts a new flow.
        flowEntryName = addFragment(
            GatewayCertsFragment.newInstance(alias),
            aliasTag
        )
    }

    override fun showTrustType(error: GatewayError) {
        flowEntryName = addFragment(
            GatewayTrustTypeFragment.newInstance(useOwnToolbar, error.gatewayPath),
            errorTag
        )
    }

    override fun finishTrust(result: Either<GatewayError, Gateway>) {
        getFragmentManager().popBackStack(flowEntryName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        resultProcessor.onNext(result)
    }

    override fun trustCertificate(alias: String?, trusted: Boolean) {
        // Only the first tag of the flow is remembered, so the whole flow is popped later
        addFragment(AddCertificateFragment.newInstance(useOwnToolbar, alias, trusted), certificateTag)
            .also { flowEntryName = flowEntryName ?: it }
    }
}
