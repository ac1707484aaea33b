/*
 * Lets the user type a gateway hostname inside a bottom sheet owned by the host activity, and
 * shows whether that host validates. Hostname edits, next-button taps and a revalidate trigger are
 * wired into the view model through applyInputs. Its outputs status, nextStep and gateway come
 * back on the main thread to drive the status row, the next button and the navigator. A bottom
 * sheet callback rotates the chevron, shrinks the container's corner radius while sliding, and
 * swaps the toolbar between expand and cancel actions. The sheet state is saved in
 * onSaveInstanceState and restored in onActivityCreated, which then opens manual input again.
 */
package com.garvozo.perspective.ui.gatewayadd

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.getSystemService
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.garvozo.perspective.AppComponentStore
import com.garvozo.perspective.ui.AddApplicationActivity
import com.garvozo.perspective.ui.ApplicationListView
import com.garvozo.perspective.ui.BaseFragment
import com.garvozo.perspective.ui.BottomSheetHost
import com.garvozo.perspective.ui.gatewayadd.GatewayAddViewModel.ValidationStatus
import com.garvozo.perspective.ui.gatewayadd.GatewayAddViewModel.NextStep
import com.garvozo.perspective.ui.applications.DisplayUtil
import com.garvozo.perspective.util.extensions.tint
import com.garvozo.perspectiveapp.R
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChangeEvents
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.gateway_add_frag.*
import kotlinx.android.synthetic.main.gateway_add_frag.view.*
import java.util.concurrent.TimeUnit

class GatewayAddFragment : BaseFragment() {
    companion object {
        /**
         * Bundle key for the bottom sheet state, written in onSaveInstanceState and read back in
         * onActivityCreated.
         */
        const val CARD_VIEW_ARG = "CARD_VIEW_ARG"
    }

    /**
     * Assigned in onAttach, so it is set before onViewCreated subscribes the gateway output to its
     * selectedGateway.
     */
    private lateinit var navigator: ApplicationListView

    /**
     * Created on first use in onViewCreated; because the provider is scoped to this fragment, the
     * same instance is returned on later lookups for it.
     */
    private val viewModel: GatewayAddViewModel by lazy {
        ViewModelProvider(this, AppComponentStore.appComponent.viewModelFactory()).get(GatewayAddViewModel::class.java)
    }

    /**
     * Pushing Unit here asks the view model to revalidate. A PublishRelay drops values that arrive
     * with no subscriber, but onViewCreated subscribes before onActivityCreated can call
     * showManualInput.
     */
    private val inputsHolder = RefreshRelayHolder()

    /**
     * The host activity must implement BottomSheetHost, or this cast throws.
     */
    private val bottomSheet: BottomSheetBehavior<CardView>
        get() = (activity as BottomSheetHost).let {
            // Read from the activity on every access rather than cached in the fragment.
            it.bottomSheetBehavior
        }

    /**
     * Runs on every next tap, before throttling, so the sheet collapses even for taps that never
     * reach the view model.
     */
    private fun resetSheet() {
        bottomSheet.expandedOffset = 0
        bottomSheet.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * While manual input is open, both the toolbar and its navigation icon act as cancel, but they
     * only collapse the sheet if it is still fully expanded.
     */
    private fun showManualInput(view: View) {
        view.nestedToolbar.contentDescription = getString(R.string.cancel)
        val cancelListener = View.OnClickListener {
            if (bottomSheet.state == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheet.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
        view.nestedToolbar.setOnClickListener(cancelListener)
        view.nestedToolbar.setNavigationOnClickListener(cancelListener)

        hostname.requestFocus()
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(hostname, InputMethodManager.SHOW_IMPLICIT)
        // Fires validation of whatever text is already in the field, since text events only send
        // after a pause in typing.
        inputsHolder.getRelay().accept(Unit)
    }

    private fun showHostInvalid() {
        searchProgress.visibility = View.INVISIBLE
        searchLabel.text = getString(R.string.host_invalid)
        iconImage.visibility = View.VISIBLE
        iconImage.setImageResource(R.drawable.ic_warning_red_24dp)
        searchLabel.visibility = View.VISIBLE
    }

    /**
     * Also hides the secure row, though updateSearchState sets that row again right after.
     */
    private fun hideSearchStatus() {
        searchProgress.visibility = View.INVISIBLE
        searchLabel.visibility = View.INVISIBLE
        iconImage.visibility = View.INVISIBLE
        secureIcon.visibility = View.INVISIBLE
        secureLabel.visibility = View.INVISIBLE
    }

    /**
     * The secure row shows only for ValidSecure and ValidSecureNoCert. The label picks the
     * no-certificate wording only for ValidSecureNoCert and host_secure otherwise, even when the
     * row is hidden.
     */
    private fun updateSecureStatus(status: ValidationStatus) {
        val showSecureContainer = when(status) {
            ValidationStatus.ValidSecure, ValidationStatus.ValidSecureNoCert -> true
            else -> false
        }
        secureIcon.visibility = if(showSecureContainer) View.VISIBLE else View.INVISIBLE
        secureLabel.visibility = if(showSecureContainer) View.VISIBLE else View.INVISIBLE
        val secureText = when(status) {
            ValidationStatus.ValidSecureNoCert -> {
                R.string.host_secure_no_cert
            }
            else -> R.string.host_secure
        }
        secureLabel.setText(getString(secureText))
    }

    private fun showHostValid() {
        searchProgress.visibility = View.INVISIBLE
        searchLabel.setText(getString(R.string.host_valid))
        searchLabel.visibility = View.VISIBLE
        iconImage.setImageResource(R.drawable.ic_check_green_24dp)
        iconImage.visibility = View.VISIBLE
    }

    private fun showHostValidating() {
        searchProgress.visibility = View.VISIBLE
        searchLabel.setText(getString(R.string.validating_host))
        searchLabel.visibility = View.VISIBLE
        iconImage.visibility = View.INVISIBLE
    }

    private fun updateNextButton(nextStatus: NextStep) {
        // Disabled reuses the add-application text but is dimmed to 0.6 alpha and made
        // unclickable. AddCertificate changes only the wording.
        val isClickable = nextStatus != NextStep.Disabled
        val nextStepText = when(nextStatus) {
            NextStep.Disabled, NextStep.AddApplication -> R.string.next_select_app
            NextStep.AddCertificate -> R.string.next_add_certificate
        }
        nextButton.alpha = if(isClickable) 1.0f else 0.6f
        nextButton.isClickable = isClickable
        nextButton.setText(getString(nextStepText))
    }

    private fun updateSearchState(status: ValidationStatus) {
        when(status) {
            // Each status picks one row helper, and every valid variant shares the green check.
            // The secure row is then updated for all of them.
            ValidationStatus.Invalid -> {
                showHostInvalid()
            }
            ValidationStatus.Validating -> {
                showHostValidating()
            }
            ValidationStatus.Valid, ValidationStatus.ValidSecure, ValidationStatus.ValidSecureNoCert -> {
                showHostValid()
            }
            ValidationStatus.Nothing -> {
                hideSearchStatus()
            }
        }
        updateSecureStatus(status)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(CARD_VIEW_ARG, bottomSheet.state)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the fragment has no context, nothing is wired and the view stays inert.
        val context = this.context ?: return

        // applyInputs hands over the inputs relays and returns the outputs. Subscriptions go into
        // disposables so they end with the fragment. Text is sent only after 500 ms with no edits,
        // so typing "abc" quickly sends just "abc".
        val outputs = viewModel.applyInputs { inputs ->
            disposables.addAll(
                hostname.textChangeEvents()
                    .debounce(500, TimeUnit.MILLISECONDS, Schedulers.io())
                    .map { it.text.toString() }
                    .subscribe(inputs.hostnameChange::accept),

                nextButton.clicks()
                    .doOnNext {
                        // throttleFirst then passes the first tap and drops any more within 500
                        // ms.
                        resetSheet()
                    }
                    .throttleFirst(500, TimeUnit.MILLISECONDS, Schedulers.io())
                    .subscribe(inputs.nextTap::accept),

                inputsHolder.getRelay().subscribe(inputs.validateTrigger::accept)
            )
        }

        // debounce emits on the io scheduler, so observeOn moves results back to the main thread
        // before views are touched. A burst of statuses within 100 ms shows only the last one.
        // gateway is not debounced.
        disposables.addAll(
            outputs.status.debounce(100, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(::updateSearchState),

            outputs.nextStep.debounce(100, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(::updateNextButton),

            outputs.gateway.observeOn(AndroidSchedulers.mainThread()).subscribe(navigator::selectedGateway)
        )

        // mutate keeps the white tint from changing other users of the same drawable.
        val upChevron = ContextCompat.getDrawable(context, R.drawable.ic_chevron_up_32dp)?.mutate()?.let {
            it.tint(context, android.R.color.white)
        }

        upChevron?.alpha = 255

        chevronImage.setImageDrawable(upChevron)

        nestedToolbar.title = getString(R.string.manually_input_gateway)
        nestedToolbar.setNavigationContentDescription(getString(R.string.back))
        val downChevron = ContextCompat.getDrawable(context, R.drawable.ic_chevron_down_32dp)

        nestedToolbar.navigationIcon = downChevron
        // The down chevron is installed as the navigation icon but drawn fully transparent.
        nestedToolbar.navigationIcon?.alpha = 0
        // Initial toolbar action expands the sheet. showManualInput and onStateChanged replace it
        // later.
        nestedToolbar.setOnClickListener {
            bottomSheet.state = BottomSheetBehavior.STATE_EXPANDED
        }

        secureIcon.setColorFilter(ContextCompat.getColor(context, R.color.secureGray))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // null only when there is no saved bundle. A missing key reads as 0, which fails the
        // expanded check.
        val manualBottomOpen = savedInstanceState?.getInt(CARD_VIEW_ARG)

        if (manualBottomOpen != null && manualBottomOpen == BottomSheetBehavior.STATE_EXPANDED) {
            view?.let { v ->
                v.chevronImage.rotation = 180.0f
                activity?.findViewById<CardView>(R.id.gatewaySearchContainer)?.also {
                    it.radius = 0.0f
                }
                showManualInput(v)
            }
        }

        // The view passed to both callbacks is the sheet, so chevronImage and nestedToolbar are
        // looked up inside it.
        bottomSheet.setBottomSheetCallback(object: BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(view: View, slideOffset: Float) {
                    // Rotation follows the slide, for example 90 degrees at offset 0.5. The radius
                    // runs from 1 plus dpToPx(16) at offset 0 down to 1 at offset 1.
                    view.chevronImage.rotation = 180.0f * slideOffset
                    activity?.findViewById<CardView>(R.id.gatewaySearchContainer)?.also {
                        it.radius = 1.0f + (1.0f - slideOffset) * DisplayUtil.dpToPx(16.0f,activity!!)
                    }
                }

                @SuppressLint("SwitchIntDef")
                override fun onStateChanged(view: View, newState: Int) {
                    // Only collapsed and expanded are handled. Dragging, settling and other states
                    // leave the toolbar as it is.
                    when(newState) {
                        BottomSheetBehavior.STATE_COLLAPSED -> {
                            view.nestedToolbar.contentDescription = getString(R.string.manually_input_gateway)
                            val expandListener = View.OnClickListener {
                                bottomSheet.state = BottomSheetBehavior.STATE_EXPANDED
                            }
                            view.nestedToolbar.setNavigationOnClickListener(expandListener)
                            view.nestedToolbar.setOnClickListener(expandListener)
                            // Closes the keyboard that showManualInput opened.
                            context!!.getSystemService<InputMethodManager>()?.hideSoftInputFromWindow(
                                view.windowToken,
                                0
                            )
                        }
                        BottomSheetBehavior.STATE_EXPANDED -> {
                            showManualInput(view)
                        }
                    }
                }

            }
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is not AddApplicationActivity.
        this.navigator = (context as AddApplicationActivity).listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.gateway_add_frag, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The behavior belongs to the activity; its callback above holds this fragment.
        bottomSheet.setBottomSheetCallback(null)
    }

    /**
     * Holds one PublishRelay created at construction. getRelay returns that same instance on every
     * call, so pushes from showManualInput reach the subscription made in onViewCreated.
     */
    class RefreshRelayHolder {
        private val relay: PublishRelay<Unit>

        init {
            relay = PublishRelay.create<Unit>()
        }

        fun getRelay() : PublishRelay<Unit> {
            return relay
        }
    }
}
