/*
 * Shows a screen for choosing where a gateway's trust certificate is installed, either in the app
 * or on the device, and for starting that install. onAttach reads the gateway path from the
 * fragment arguments into a view model scoped to the activity. It also takes the navigator from
 * the host activity. onViewCreated optionally installs its own toolbar, then calls bind, which
 * feeds button clicks into the view model's input relays. bind returns outputs, which
 * observeViewModel subscribes to in order to update the label and radio buttons and to start
 * navigation. All subscriptions go into the inherited disposables.
 */
package com.garvozo.perspective.ui.gatewaytrustcertificate

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.activityViewModels
import com.garvozo.perspective.AppComponentStore
import com.garvozo.perspectiveapp.R.id as ViewIds
import com.garvozo.perspective.shared.model.GatewayPath
import com.garvozo.perspective.ui.BaseFragment
import com.garvozo.perspective.ui.gatewaytrustcertificate.GatewayTrustCertificateViewModel.Outputs
import com.garvozo.perspective.ui.gatewaytrustcertificate.GatewayTrustCertificateViewModel.StoreType
import com.garvozo.perspectiveapp.R
import com.jakewharton.rxbinding3.view.clicks

class GatewayTrustTypeFragment : BaseFragment() {

    /**
     * Assigned in onAttach; if the host activity does not implement TrustCertificateHost, the cast
     * there throws ClassCastException.
     */
    private lateinit var certTrustNavigator: TrustCertificateView

    /**
     * Scoped to the activity, so other fragments in the same activity share this instance and the
     * gatewayPath set on it.
     */
    private val viewModel: GatewayTrustCertificateViewModel by activityViewModels {
        AppComponentStore.appComponent.viewModelFactory()
    }

    /**
     * If the arguments or the key are absent, this defaults to false, which leaves the toolbar
     * hidden.
     */
    private val useOwnToolbar: Boolean by lazy { arguments?.getBoolean("UseOwnToolbarExtra") ?: false }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        certTrustNavigator = (context as TrustCertificateHost).trustCertificateView

        // The !! throws if the fragment was created without GatewayPathExtra; newInstance always
        // puts it in.
        val jsonPath = arguments?.getString("GatewayPathExtra")!!
        // Runs on every attach, so a recreated fragment restores the path from its saved
        // arguments.
        viewModel.gatewayPath = GatewayPath.fromJson(jsonPath)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.gateway_trust_type_frag, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /* When asked to, show this fragment's own toolbar
         * and install it as the Activity's action bar
         */
        if (useOwnToolbar) {
            val toolbar = requireView().findViewById<Toolbar>(ViewIds.toolbar)
            toolbar.visibility = View.VISIBLE
            toolbar.setTitle(R.string.trust_certificate)

            (activity as? AppCompatActivity)?.apply {
                this.setSupportActionBar(toolbar)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                supportActionBar?.setDisplayShowHomeEnabled(true)
            }
        }

        // The install clicks carry no data and are mapped to Unit. The two radio buttons feed the
        // same storeTypeRelay, each with its fixed StoreType.
        observeViewModel(viewModel.bind { inputs ->
            disposables.addAll(
                requireView().findViewById<Button>(ViewIds.installButton)
                    .clicks()
                    .map { }
                    .subscribe(inputs.installRelay),
                requireView().findViewById<RadioButton>(ViewIds.radioImportToApp)
                    .clicks()
                    .map { StoreType.Local }
                    .subscribe(inputs.storeTypeRelay),
                requireView().findViewById<RadioButton>(ViewIds.radioImportToDevice)
                    .clicks()
                    .map { StoreType.System }
                    .subscribe(inputs.storeTypeRelay)
            )
        })
    }

    private fun observeViewModel(outputs: Outputs) {
        disposables.addAll(
            outputs.startInstallCert.observeOn(scheduler).subscribe {
                certTrustNavigator.trustCertificate(null)
            },

            outputs.pathLabel.observeOn(scheduler).subscribe {
                requireView().findViewById<TextView>(ViewIds.txtGateway).text = it
            },

            outputs.storeType.observeOn(scheduler).subscribe {
                // Both checks come from the single emitted value, so exactly one radio button is
                // checked for Local or System.
                requireView().findViewById<RadioButton>(ViewIds.radioImportToApp).isChecked =
                    (it == StoreType.Local)
                requireView().findViewById<RadioButton>(ViewIds.radioImportToDevice).isChecked =
                    (it == StoreType.System)
            }
        )
    }

    companion object {
        /**
         * The path is stored in the Bundle as JSON and read back with GatewayPath.fromJson in
         * onAttach.
         */
        fun newInstance(useOwnToolbar: Boolean, gatewayPath: GatewayPath): GatewayTrustTypeFragment {
            return GatewayTrustTypeFragment().apply {
                arguments = Bundle().apply {
                    putString("GatewayPathExtra", gatewayPath.toJson())
                    putBoolean("UseOwnToolbarExtra", useOwnToolbar)
                }
            }
        }
    }
}
