/*
 * Shows the applications offered by one gateway and lets the user pick one to add. The gateway
 * arrives as JSON in the fragment arguments, and a view model is built from it. onAttach sets the
 * navigator first. onViewCreated then wires adapter clicks into the view model and subscribes its
 * output streams on the main thread. Those streams feed the list, the empty state, the
 * already-added dialog and navigation. onResume sets the toolbar and collapses the host's bottom
 * sheet.
 */
package com.garvozo.perspective.ui.gatewayapplicationlist

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.garvozo.perspective.AppComponentStore
import com.garvozo.perspective.shared.model.GatewayPath
import com.garvozo.perspective.ui.AddApplicationActivity
import com.garvozo.perspective.ui.BaseFragment
import com.garvozo.perspective.ui.BottomSheetHost
import com.garvozo.perspective.ui.ApplicationListView
import com.garvozo.perspective.ui.EmptyStateView
import com.garvozo.perspective.ui.StickyHeaderDecoration
import com.garvozo.perspective.ui.applications.DisplayUtil
import com.garvozo.perspective.util.autoCleared
import com.garvozo.perspectiveapp.R
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.gateway_application_list_frag.*

class GatewayApplicationListFragment : BaseFragment() {
    private var adapter: GatewayApplicationsAdapter by autoCleared()

    private lateinit var navigator: ApplicationListView

    // Reads back the JSON that newInstance stored; the !! throws if the fragment was created
    // without that argument.
    val gatewayPath: GatewayPath by lazy {
        GatewayPath.fromJson(arguments?.getString(ARG_GATEWAY)!!)
    }

    // Built lazily on first use in onViewCreated, from a component made for this gateway; passing
    // this scopes the view model to the fragment.
    private val viewModel: GatewayApplicationsViewModel by lazy {
        val viewModelFactory = AppComponentStore.buildGateway(gatewayPath).viewModelFactory
        ViewModelProvider(this, viewModelFactory).get(GatewayApplicationsViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.gateway_application_list_frag, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new adapter is created each time the view is created, so the decoration and
        // subscriptions below always use the current instance.
        adapter = GatewayApplicationsAdapter()

        gatewayApplicationsRecycler.layoutManager = LinearLayoutManager(context)
        gatewayApplicationsRecycler.adapter = adapter

        gatewayApplicationsRecycler.addItemDecoration(
            StickyHeaderDecoration(adapter)
        )

        emptyState.animateInAfterDelay(500, "Loading Applications")
        emptyState.setSettings(
            EmptyStateView.Props(
                R.drawable.gateway_no_applications,
                R.string.no_apps_found,
                R.string.no_apps_found_desc
            )
        )

        // bind hands over the view model's inputs so adapter item clicks can feed clientTaps, and
        // returns the output streams subscribed below.
        val intents = viewModel.bind {
            disposables.add(adapter.itemClicks.subscribe(it.clientTaps))
        }

        // Every output is moved to the main thread before it touches views, and all subscriptions
        // go into disposables.
        disposables.addAll(
            intents.projectList
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(adapter),

            intents.noProjects
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::showEmpty),

            intents.alreadyAddedTaps
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { showAlreadyAddedDialog() },

            intents.addedApps
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(navigator::showApplication)
        )

    }

    // true shows the empty view and hides the list; false does the reverse. The visibility change
    // is skipped when the view no longer exists.
    private fun showEmpty(showEmptyState: Boolean) {
        emptyState.resetState()

        view?.run {
            emptyState.visibility = if (showEmptyState) View.VISIBLE else View.GONE

            gatewayApplicationsRecycler.visibility =
                    if (showEmptyState) View.GONE else View.VISIBLE
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host must be AddApplicationActivity, or this cast throws. navigator must be set
        // here, before onViewCreated subscribes addedApps to it.
        navigator = (context as AddApplicationActivity).listener
    }

    override fun onResume() {
        super.onResume()

        (activity as? AppCompatActivity)?.run {
            setTitle(R.string.select_application)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setHomeButtonEnabled(true)
        }

        // Animate the bottom sheet's peek height from 56dp down to zero.
        (activity as? BottomSheetHost)?.bottomSheetBehavior?.run {
            // Runs only while the sheet still peeks, so a sheet already at zero is not animated
            // again.
            if (peekHeight > 0) {
                // This local shadows the behaviour's peekHeight, which is why the listener writes
                // through this@run. Example: at 2 px per dp this is 112 px, so halfway through the
                // animation the sheet peeks 56 px.
                val peekHeight = DisplayUtil.dpToPx(56f, activity!!)
                ValueAnimator.ofFloat(0f, 100f).apply {
                    addUpdateListener { animation ->
                        this@run.peekHeight = (peekHeight * (1 - animation.animatedFraction)).toInt()
                    }

                    interpolator = FastOutSlowInInterpolator()
                    duration = 500
                }.start()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Does nothing if the fragment has no context; the OK button only dismisses the dialog.
    private fun showAlreadyAddedDialog() {
        (context ?: return).run {
            val alertDialog = AlertDialog.Builder(this)
            alertDialog.setMessage("This application has already been added to your list.")
            alertDialog.setPositiveButton(R.string.ok) { _, _ -> }
            alertDialog.show()
        }
    }

    companion object {
        private const val ARG_GATEWAY = "arg_gateway"

        /**
         * Stores the gateway as a JSON string so it can live in the arguments Bundle for
         * gatewayPath to parse.
         */
        fun newInstance(gateway: GatewayPath): GatewayApplicationListFragment {
            return GatewayApplicationListFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_GATEWAY, gateway.toJson())
                }
            }
        }
    }
}
