/*
 * Shows one gateway certificate and runs the trust flow for it, driven by a view model shared with
 * the host activity. In onViewCreated the fragment hands the alias argument to the view model,
 * sets up the toolbar and validation indicators, wires throttled trust-button clicks in as input
 * through viewModel.bind, and then subscribes to the returned outputs in bindViewModel. Each
 * output stream is observed on scheduler and updates one part of the layout or starts the system
 * certificate installer, with every subscription kept in disposables. The host must implement
 * TrustCertificateHost for onAttach, and instances are meant to be built by newInstance, which
 * fills the arguments read here.
 */
package com.garvozo.perspective.ui.gatewaytrustcertificate

import android.content.Context
import android.os.Bundle
import android.security.KeyChain
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.garvozo.perspective.AppComponentStore
import com.garvozo.perspectiveapp.R.id as ViewIds
import com.garvozo.perspective.ui.BaseFragment
import com.garvozo.perspective.ui.gatewaytrustcertificate.GatewayTrustCertificateViewModel.CertificateSlot
import com.garvozo.perspective.ui.gatewaytrustcertificate.GatewayTrustCertificateViewModel.TrustAction
import com.garvozo.perspective.ui.gatewaytrustcertificate.GatewayTrustCertificateViewModel.ValidationState
import com.garvozo.perspectiveapp.R
import com.garvozo.perspective.util.runBlock
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class AddCertificateFragment : BaseFragment() {

    /**
     * Scoped to the activity rather than the fragment, so fragments in the same activity share one
     * instance; being lazy, it needs an attached context on first access, and the cast throws if
     * that context is not an AppCompatActivity.
     */
    private val viewModel: GatewayTrustCertificateViewModel by lazy {
        val factory = AppComponentStore.appComponent.viewModelFactory()
        ViewModelProvider(context as AppCompatActivity, factory).get(GatewayTrustCertificateViewModel::class.java)
    }

    /**
     * Null when newInstance got no alias, which onStart uses to pick the add-certificate title.
     */
    private val alias: String? by lazy {
        arguments?.getString(ALIAS_EXTRA)
    }

    /**
     * False when there is no arguments bundle.
     */
    private val hideTrust: Boolean by lazy {
        arguments?.getBoolean(HIDE_TRUST_EXTRA) ?: false
    }

    private val useOwnToolbar: Boolean by lazy {
        arguments?.getBoolean(USE_OWN_TOOLBAR_EXTRA) ?: false
    }

    /**
     * Set in onAttach; reading it before attach throws UninitializedPropertyAccessException.
     */
    private lateinit var navigator: TrustCertificateView

    /**
     * Each handler looks up its views with requireView when an item arrives, so emissions rely on
     * the view existing; the header stream is instead handed the CertificateHeader view itself as
     * its subscriber, looked up once here.
     */
    private fun bindViewModel(outputs: GatewayTrustCertificateViewModel.Outputs) {
        disposables.addAll(
            outputs.hasPath
                .observeOn(scheduler)
                .subscribe {
                    showGatewayHeader(it)
                },
            outputs.validation
                .observeOn(scheduler)
                .subscribe {
                    updateValidationState(it)
                },
            outputs.certificateLabel
                .observeOn(scheduler)
                .subscribe {
                    loadHtml(it)
                },
            outputs.headerDetails
                .observeOn(scheduler)
                .subscribe(
                    requireView()
                        .findViewById<CertificateHeader>(ViewIds.certificateHeader)
                ),
            outputs.gatewayResult
                .observeOn(scheduler)
                .subscribe {
                    navigator.finishTrust(it)
                },
            outputs.location
                .observeOn(scheduler)
                .subscribe {
                    // Backup picks the backup wording; Hidden still sets the normal text but then
                    // hides the view.
                    val stringRes =
                        if (it == CertificateSlot.Backup)
                            R.string.trust_detail_backup
                        else
                            R.string.trust_detail

                    val txtDescription = requireView().findViewById<TextView>(ViewIds.txtDescription)

                    txtDescription.setText(stringRes)
                    txtDescription.visibility = if (it == CertificateSlot.Hidden)
                        View.GONE
                    else
                        View.VISIBLE
                },
            outputs.nextAction
                .observeOn(scheduler)
                .subscribe {
                    // The install intent carries the encoded first certificate of certChain under
                    // the alias as name, so certChain must hold at least one certificate, since
                    // first() throws on an empty list.
                    val intent = KeyChain.createInstallIntent().apply {
                        putExtra(KeyChain.EXTRA_CERTIFICATE, it.certChain.first().encoded)
                        putExtra(KeyChain.EXTRA_NAME, it.alias)
                    }

                    startActivity(intent)
                },
            outputs.pathLabel
                .observeOn(scheduler)
                .subscribe {
                    requireView().findViewById<TextView>(ViewIds.txtGateway).text = it
                },
            outputs.buttonState
                .observeOn(scheduler)
                .subscribe {
                    // The when is exhaustive over TrustAction, so a new action needs a label here
                    // to compile.
                    val labelRes = when (it) {
                        TrustAction.AddApplications -> R.string.next_select_app
                        TrustAction.TrustCertificate -> R.string.trust_certificate
                        TrustAction.AdditionalCert -> R.string.next_add_certificate
                        TrustAction.ExportToSystem -> R.string.exportToSystem
                    }

                    requireView().findViewById<Button>(ViewIds.trustButton).setText(labelRes)
                }
        )
    }

    /**
     * Toggles alpha instead of visibility, so the indicators keep their layout space; Validating
     * leaves imgValid at whatever alpha it had.
     */
    private fun updateValidationState(state: ValidationState) {
        when (state) {
            ValidationState.Valid -> {
                requireView().findViewById<ProgressBar>(ViewIds.validating).alpha = 0F
                requireView().findViewById<ImageView>(ViewIds.imgValid).alpha = 1F
                requireView().findViewById<TextView>(ViewIds.txtValidating).apply {
                    alpha = 1F
                    setText(R.string.valid)
                }
            }
            ValidationState.Error -> {
                hideValidation()
                // context!! throws if the fragment is detached when the error arrives.
                AlertDialog.Builder(context!!)
                    .setTitle(R.string.certificate_error)
                    .setMessage(R.string.unable_to_validate_cert)
                    .show()
            }
            ValidationState.Validating -> {
                requireView().findViewById<ProgressBar>(ViewIds.validating).alpha = 1F
                requireView().findViewById<TextView>(ViewIds.txtValidating).apply {
                    alpha = 1F
                    setText(R.string.validating)
                }
            }
            ValidationState.Hidden -> hideValidation()
        }
    }

    private fun hideValidation() {
        requireView().findViewById<ImageView>(ViewIds.imgValid).alpha = 0F
        requireView().findViewById<ProgressBar>(ViewIds.validating).alpha = 0F
        requireView().findViewById<TextView>(ViewIds.txtValidating).alpha = 0F
    }

    /**
     * Wraps the label text in a pre block; htmlEncode escapes markup characters so the text shows
     * literally, and replace works left to right without overlap, so three spaces become two.
     */
    private fun loadHtml(s: String) {
        """
            |<html style="background-color:#f9f9f9; width:100%; height:100%;">
            |    <body style="padding:0; margin:0; width:100%; height:100%; overflow:scroll;">
            |        <pre style="margin:0; overflow:scroll; padding: 16px 16px 0px 16px; display:block;">
            |${TextUtils.htmlEncode(s.replace("  ", " "))}
            |        </pre>
            |    </body>
            |</html>
            """.trimMargin()
            .also {
                // A null base and history URL with text/html in UTF-8 loads the string directly.
                requireView().findViewById<WebView>(ViewIds.webView)
                    .loadDataWithBaseURL(null, it, "text/html", "UTF-8", null)
            }
    }

    private fun showGatewayHeader(visible: Boolean) {
        requireView().findViewById<View>(ViewIds.gatewayHeader).visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * The activity title says detail when an alias was given and add otherwise.
     */
    override fun onStart() {
        super.onStart()

        (activity as? AppCompatActivity)
            ?.setTitle(if (alias != null) R.string.certificate_detail else R.string.add_certificate)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host does not implement TrustCertificateHost.
        navigator = (context as TrustCertificateHost).trustCertificateView
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.gateway_add_certificate_frag, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The alias, possibly null, is passed before bind and before any outputs are subscribed.
        viewModel.editAlias(alias)

        if (hideTrust) {
            requireView().findViewById<View>(ViewIds.trustButtonContainer).visibility = View.GONE
        }

        // The fragment's own toolbar becomes the support action bar, and its navigation icon pops
        // the back stack.
        if (useOwnToolbar) {
            with(requireView().findViewById<Toolbar>(ViewIds.toolbar)) {
                visibility = View.VISIBLE
                setTitle(R.string.trust_certificate)
                (activity as? AppCompatActivity)?.apply {
                    setSupportActionBar(this@with)
                    supportActionBar?.setDisplayHomeAsUpEnabled(true)
                    supportActionBar?.setDisplayShowHomeEnabled(true)
                }
                setNavigationOnClickListener { parentFragmentManager.popBackStack() }
            }
        }

        // All three validation indicators start transparent until the validation stream emits.
        requireView().findViewById<ImageView>(ViewIds.imgValid).alpha = 0F
        requireView().findViewById<ProgressBar>(ViewIds.validating).alpha = 0F
        requireView().findViewById<TextView>(ViewIds.txtValidating).alpha = 0F

        runBlock {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        requireView().findViewById<WebView>(ViewIds.webView).run {
            scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY

            // The lambda receives the view model's inputs; throttleFirst lets through the first
            // click per second, so clicks at 0, 400 and 1200 ms forward only those at 0 and 1200
            // as Unit to trustAndRefresh.
            val outputs = viewModel.bind {
                val trustRelay = it.trustAndRefresh
                RxView.clicks(requireView().findViewById<Button>(ViewIds.trustButton))
                    .map { } // map each click to Unit
                    .throttleFirst(1000L, TimeUnit.MILLISECONDS, Schedulers.computation())
                    .observeOn(scheduler)
                    .run {
                        disposables.add(
                            subscribe {
                                trustRelay.accept(it)
                            }
                        )
                    }
            }

            // Pinch zoom is on while the on-screen zoom buttons are hidden.
            with(settings) {
                builtInZoomControls = true
                displayZoomControls = false
                javaScriptEnabled = true
                domStorageEnabled = true
                cacheMode = WebSettings.LOAD_DEFAULT
            }

            // Outputs are subscribed last, after the WebView settings, so the first loadHtml call
            // sees them.
            bindViewModel(outputs)
        }
    }

    companion object {
        private const val USE_OWN_TOOLBAR_EXTRA = "UseOwnToolbarExtra"
        private const val ALIAS_EXTRA = "AliasExtra"
        private const val HIDE_TRUST_EXTRA = "HideTrustExtra"

        /**
         * Alias is stored only when non-null, so the alias property reads null otherwise; both
         * flags are always written.
         */
        fun newInstance(
            useOwnToolbar: Boolean = false,
            alias: String? = null,
            hideTrust: Boolean = false
        ): AddCertificateFragment {

            return AddCertificateFragment().also { fragment ->
                val bundle = Bundle().also {
                    alias?.let { aliasValue ->
                        it.putString(ALIAS_EXTRA, aliasValue)
                    }
                    it.putBoolean(HIDE_TRUST_EXTRA, hideTrust)
                    it.putBoolean(USE_OWN_TOOLBAR_EXTRA, useOwnToolbar)
                }

                fragment.arguments = bundle
            }
        }
    }
}
