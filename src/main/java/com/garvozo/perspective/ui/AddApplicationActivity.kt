/*
 * Lets the user pick a gateway and then add one of its applications, with every screen shown as a
 * fragment in mainFragmentContainer. It opens on the application list for a gateway passed as JSON
 * in the intent, or on the gateway list when none is passed. Gateway selections reach
 * GatewayListener. A resolved gateway pushes its application list onto the back stack, and an
 * error goes to the trust presenter. Gateways the presenter later resolves come back through a
 * subscription made in onCreate, which feeds the same listener on the main thread and is disposed
 * in onDestroy. Choosing an application confirms it through the flow coordinator's snackbar and
 * closes the activity.
 */
package com.garvozo.perspective.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import arrow.core.Either
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.garvozo.perspective.AppComponentStore
import com.garvozo.perspectiveapp.R.id as ViewIds
import com.garvozo.perspective.data.GatewayError
import com.garvozo.perspective.data.model.ApplicationItem
import com.garvozo.perspective.data.model.Gateway
import com.garvozo.perspective.shared.model.GatewayPath
import com.garvozo.perspective.ui.gatewayapplicationlist.GatewayApplicationListFragment
import com.garvozo.perspective.ui.gatewaylist.GatewayListFragment
import com.garvozo.perspective.ui.gatewaytrustcertificate.GatewayTrustPresenter
import com.garvozo.perspective.ui.gatewaytrustcertificate.TrustCertificateHost
import com.garvozo.perspectiveapp.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Activity for choosing a gateway and adding one of its applications
 */
class AddApplicationActivity : AppCompatActivity(), BottomSheetHost, TrustCertificateHost {

    /**
     * Read lazily from the intent; it is null when the activity was started without a path, which
     * selects the gateway list as the first screen.
     */
    private val gatewayPath: GatewayPath? by lazy {
        intent.getStringExtra(EXTRA_PATH)?.let { GatewayPath.fromJson(it) }
    }
    /**
     * It looks up searchCard, so the first access must come after setContentView.
     */
    override val bottomSheetBehavior: BottomSheetBehavior<CardView> by lazy {
        BottomSheetBehavior.from(findViewById<CardView>(ViewIds.searchCard))
    }

    val listener: ApplicationListView by lazy { GatewayListener() }
    private val disposables = CompositeDisposable()


    /**
     * The presenter shares mainFragmentContainer with the activity's own screens, so its fragments
     * replace whatever list is showing.
     */
    override val trustCertificateView: GatewayTrustPresenter by lazy {
        GatewayTrustPresenter(R.id.mainFragmentContainer, supportFragmentManager)
    }

    override fun onSupportNavigateUp(): Boolean {
        val startFragment = supportFragmentManager.findFragmentByTag(GATEWAY_START_TAG)
        // The start tag exists only when the gateway list was opened first, and a non-root
        // activity has a screen beneath it to return to.
        if (startFragment != null || !isTaskRoot) {
            // We're on the start fragment, so just go back a screen
            onBackPressed()
        } else {
            // We're not on the start fragment and we're the root of the task,
            // so navigate to the applications screen directly
            val intent = ApplicationsActivity.createIntent(this)
            // CLEAR_TOP with NEW_TASK brings up the applications screen as the task's base before
            // this activity finishes.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            finish()
        }
        return true
    }

    override fun onBackPressed() {
        // Backing out of this screen can be accomplished in several ways

        // 1. Close the bottom sheet
        val sheetOpen = bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED
        // While the sheet is expanded, a back press only collapses it and does not pop a fragment.
        if (sheetOpen) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }

        // 2. Pop the fragment off the container
        else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.add_application_act)
        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))
        findViewById<Toolbar>(ViewIds.toolbar).contentDescription = getString(R.string.back)

        // After recreation the fragment manager restores the fragments it had, so adding the first
        // screen again would stack a duplicate.
        if (savedInstanceState == null) {
            openInitialScreen()
        }

        // Gateways resolved by the trust presenter are passed on to the listener
        val commandListener = trustCertificateView.observeTrustResults()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(listener::selectedGateway)

        disposables.add(commandListener)
        // With a peek height of zero, the collapse done in onBackPressed hides the sheet
        // completely.
        bottomSheetBehavior.peekHeight = 0 // The collapsed sheet is fully hidden
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    /**
     * Initial fragment to show upon opening this activity
     */
    private fun openInitialScreen() {
        // Deep linked to a gateway
        gatewayPath?.let(this::showGatewayFragment)

        // Did not deep link, default to start page of list
        ?: showStartFragment()
    }

    /**
     * Show the apps on the [path] gateway
     */
    private fun showGatewayFragment(path: GatewayPath) {
        // This fragment is not tagged and not on the back stack, so up navigation treats it as the
        // root and opens the applications screen when this activity is the task root.
        val fragment = GatewayApplicationListFragment.newInstance(path)
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                android.R.anim.fade_in,
                android.R.anim.fade_out,
                0,
                android.R.anim.fade_out
            )
            .replace(R.id.mainFragmentContainer, fragment)
            .commitAllowingStateLoss()
    }

    /**
     * Show the gateway list as the start fragment
     */
    private fun showStartFragment() {
        // The tag is what onSupportNavigateUp checks to tell that the gateway list is the first
        // screen.
        supportFragmentManager.beginTransaction()
            .replace(R.id.mainFragmentContainer, GatewayListFragment(), GATEWAY_START_TAG)
            .commit()
    }

    /**
     * Navigate to a child fragment based off an action made from the user while browsing a gateway
     */
    inner class GatewayListener : ApplicationListView {

        private val trustPresenter get() = trustCertificateView

        /**
         * Called directly by the gateway list and again by the trust subscription, once the
         * presenter has resolved a gateway after an error.
         */
        override fun selectedGateway(gateway: Either<GatewayError, Gateway>) {
            when (gateway) {
                is Either.Right -> {
                    // Added to the back stack so that back returns to the list it replaced; pop
                    // enter has no animation and pop exit fades out.
                    val fragment =
                        GatewayApplicationListFragment.newInstance(gateway.b.path)
                    supportFragmentManager.beginTransaction()
                        .setCustomAnimations(
                            android.R.anim.fade_in,
                            android.R.anim.fade_out,
                            0,
                            android.R.anim.fade_out
                        )
                        .replace(R.id.mainFragmentContainer, fragment, GATEWAY_APPS_TAG)
                        .addToBackStack(null)
                        .commitAllowingStateLoss()
                }
                is Either.Left -> {
                    // The error is handed to the presenter, which shows the matching trust screen.
                    trustPresenter.showTrustType(gateway.a)
                }
            }

        }

        /**
         * The activity always finishes, so with no activity beneath it the applications screen is
         * started first so the task is not left empty.
         */
        override fun showApplication(app: ApplicationItem) {
            // As the root of the task, start the applications screen beneath
            if (isTaskRoot) {
                val intent = ApplicationsActivity.createIntent(this@AddApplicationActivity)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)

            }
            // Confirm the addition, offering to view the application
            val component = AppComponentStore.appComponent.applicationFlowCoordinator()
            // The snackbar's action opens the newly added application by its path.
            val option = SnackbarMessage(R.string.application_added, R.string.view) {
                component.applicationSelected(app.path)
            }
            component.showSnackbar(option)
            finish()
        }
    }

    companion object {
        private const val EXTRA_PATH = "GatewayPathExtra"
        private const val GATEWAY_START_TAG = "GatewayStartTag"
        private const val GATEWAY_APPS_TAG = "GatewayAppsTag"

        /**
         * A null path adds no extra, so the activity opens on the gateway list.
         */
        fun createIntent(context: Context, path: GatewayPath? = null) =
            Intent(context, AddApplicationActivity::class.java).also { intent ->
                path?.let { intent.putExtra(EXTRA_PATH, it.toJson()) }
            }
    }
}
