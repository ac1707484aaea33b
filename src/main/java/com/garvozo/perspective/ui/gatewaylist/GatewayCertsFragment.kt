/*
 * Shows the certificate chain for one gateway alias and lets the user trust it into the system
 * store or a local store, or delete it. The alias comes from the arguments bundle that newInstance
 * builds and is passed to a view model scoped to the activity. Button taps and the delete menu
 * item flow into the view model's input relays. Its header list and path flag flow back into the
 * certificate views, and the same taps also call the host's trust navigator.
 */
package com.garvozo.perspective.ui.gatewaylist

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.garvozo.perspective.AppComponentStore
import com.garvozo.perspectiveapp.R.id as ViewIds
import com.garvozo.perspective.ui.BaseFragment
import com.garvozo.perspective.ui.gatewaytrustcertificate.CertificateHeader
import com.garvozo.perspective.ui.gatewaytrustcertificate.GatewayTrustCertificateViewModel
import com.garvozo.perspective.ui.gatewaytrustcertificate.GatewayTrustCertificateViewModel.HeaderDetails
import com.garvozo.perspective.ui.gatewaytrustcertificate.GatewayTrustCertificateViewModel.StoreType
import com.garvozo.perspective.ui.gatewaytrustcertificate.TrustCertificateHost
import com.garvozo.perspective.ui.gatewaytrustcertificate.TrustCertificateView
import com.garvozo.perspective.util.extensions.tint
import com.garvozo.perspectiveapp.R
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

class GatewayCertsFragment : BaseFragment() {
    /**
     * Scoped to the host activity rather than the fragment. The cast needs a context, so the first
     * access must come after attach, which the use in onViewCreated satisfies.
     */
    private val viewModel by lazy {
        ViewModelProvider(context as AppCompatActivity, AppComponentStore.appComponent.viewModelFactory())
            .get(GatewayTrustCertificateViewModel::class.java)
    }
    /**
     * Null if there is no arguments bundle or it holds no alias; newInstance always sets one.
     */
    private val alias by lazy { arguments?.getString(ALIAS_EXTRA) }

    /**
     * Emits one Unit for each delete menu selection and is forwarded into the view model's delete
     * input once the view is bound.
     */
    private val deleteRelay = PublishRelay.create<Unit>()
    private val schedulers = AppComponentStore.appComponent.rxSchedulers()

    /**
     * Turns every tap, whatever its value, into a fixed store type so the two button streams can
     * be merged.
     */
    private object SystemTypeMapper : Function<Any, StoreType> {
        override fun apply(it: Any) = StoreType.System
    }

    private object LocalTypeMapper : Function<Any, StoreType> {
        override fun apply(it: Any) = StoreType.Local
    }

    private lateinit var navigator: TrustCertificateView

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement TrustCertificateHost, or this cast throws
        // ClassCastException during attach.
        navigator = (context as TrustCertificateHost).trustCertificateView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.setAlias(alias)

        // throttleFirst passes a tap and then drops further taps for 500 ms, so taps at 0, 200 and
        // 600 ms give events at 0 and 600. share() keeps a single upstream click listener for both
        // subscribers, because a view holds only one OnClickListener.
        val primaryTaps = RxView.clicks(view.findViewById<View>(ViewIds.trustSystemButton))
            .throttleFirst(500, TimeUnit.MILLISECONDS, schedulers.background)
            .observeOn(scheduler)
            .share()

        val secondaryTaps = RxView.clicks(view.findViewById<View>(ViewIds.trustLocalButton))
            .throttleFirst(500, TimeUnit.MILLISECONDS, schedulers.background)
            .observeOn(scheduler)
            .share()

        val storeTypes = Observable.merge(
            primaryTaps.map(SystemTypeMapper),
            secondaryTaps.map(LocalTypeMapper)
        )

        // Feed delete requests and the chosen store type into the view model.
        val viewModelOutput = viewModel.bind { input ->
            val inputBindings = arrayOf(
                deleteRelay.subscribe(input.deleteRelay),
                storeTypes.subscribe(input.storeTypeRelay::accept)
            )

            disposables.addAll(*inputBindings)
        }

        bindGatewayInfo()
        disposables.add(viewModelOutput.headerDetailsList.observeOn(scheduler).subscribe(::setCertChain))
        disposables.add(viewModelOutput.hasPath.observeOn(scheduler).subscribe(::showGatewayHeader))

        // The same throttled tap also reaches the view model through storeTypes; local taps pass
        // true here.
        disposables.add(
            primaryTaps.subscribe {
                navigator.trustCertificate(alias)
            }
        )

        disposables.add(
            secondaryTaps.subscribe {
                navigator.trustCertificate(alias, true)
            }
        )
    }

    private fun showGatewayHeader(visible: Boolean) {
        requireView().findViewById<View>(ViewIds.gatewayHeader).isVisible = visible
    }
    /**
     * Shows the alias as the title and hides the validation icon, text and spinner, which nothing
     * on this screen turns back on.
     */
    private fun bindGatewayInfo() {
        val view = requireView()
        view.findViewById<TextView>(ViewIds.txtGateway).text = alias
        view.findViewById<ImageView>(ViewIds.imgValid).isGone = true
        view.findViewById<TextView>(ViewIds.txtValidating).isGone = true
        view.findViewById<ProgressBar>(ViewIds.validating).isGone = true
    }

    /**
     * An empty list leaves the views unchanged. Only the first and last entries are shown: a
     * three-entry chain fills the headers with entries 0 and 2. With exactly one entry, the
     * connector bars and leaf card are hidden.
     */
    private fun setCertChain(list: List<HeaderDetails>) {
        if (list.isEmpty()) return

        list.firstOrNull()?.let {
            requireView().findViewById<CertificateHeader>(ViewIds.firstCertHeader).accept(it)
        }

        if (list.size == 1) {
            requireView().findViewById<View>(ViewIds.verticalBar).isGone = true
            requireView().findViewById<View>(ViewIds.horizontalBar).isGone = true
            requireView().findViewById<CardView>(ViewIds.leafCert).isGone = true
        } else {
            list.lastOrNull()?.let {
                requireView().findViewById<CertificateHeader>(ViewIds.lastCertHeader).accept(it)
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            group: ViewGroup?,
            bundle: Bundle?): View? = inflater.inflate(R.layout.gateway_certs_list_frag, group, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The delete item is offered only when an alias exists.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (alias != null) {
            inflater.inflate(R.menu.certificate_detail, menu)
            menu.findItem(R.id.deleteCertificate).let { item ->
                item.icon = item.icon.tint(Color.WHITE)
            }
        } else {
            super.onCreateOptionsMenu(menu, inflater)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The delete request goes to the view model before the back stack is popped, while
            // this screen's subscription is still in place.
            R.id.deleteCertificate -> {
                deleteRelay.accept(Unit)
                parentFragmentManager.popBackStack()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        private const val ALIAS_EXTRA = "ALIAS_EXTRA"

        /**
         * Use this instead of the constructor so that alias is set.
         */
        fun newInstance(alias: String): GatewayCertsFragment {
            return GatewayCertsFragment().apply {
                arguments = Bundle().apply {
                    putString(ALIAS_EXTRA, alias)
                }
            }
        }
    }
}
