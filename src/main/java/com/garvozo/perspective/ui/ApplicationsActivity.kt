/*
 * Runs the main applications screen: a toolbar, tabs, a floating add button and a coordinator
 * layout for snackbars. Navigation goes to a navigator, and actions go to a coordinator; both are
 * fetched lazily from AppComponentStore. onCreate builds the layout, initializes the navigator,
 * and subscribes to the auto-launch restriction and to add-button clicks. Both subscriptions are
 * kept in a CompositeDisposable that onDestroy disposes. A locked auto-launch sends the user
 * straight to the client screen and finishes this one. A scan result under request code 100 is
 * parsed first as an application path, then as a gateway path.
 */
package com.garvozo.perspective.ui

import android.app.Activity
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import arrow.core.Either
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding2.view.RxView
import com.garvozo.perspective.AppComponentStore
import com.garvozo.perspectiveapp.R.id as ViewIds
import com.garvozo.perspective.data.AppRestrictions
import com.garvozo.perspective.data.AppRestriction
import com.garvozo.perspective.shared.model.ApplicationPath
import com.garvozo.perspective.shared.model.GatewayPath
import com.garvozo.perspective.ui.perspective.PerspectiveClientActivity
import com.garvozo.perspective.util.extensions.tint
import com.garvozo.perspectiveapp.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.util.concurrent.TimeUnit

class ApplicationsActivity :

    AppCompatActivity(),
    ApplicationsHost,
    AddSheetDialog.SheetActionListener,
    TabLayoutHost {

    /**
     * Lazy, so the component is looked up on first use rather than when the activity object is
     * constructed.
     */
    private val repository: AppRestrictions by lazy {
        AppComponentStore.appComponent
            .appRestrictions()
    }

    private val navigator: ApplicationsNavigator by lazy {
        AppComponentStore.appComponent
            .applicationsNavigator()
    }

    private val viewModel: ApplicationFlowCoordinator by lazy {
        AppComponentStore.appComponent
            .applicationFlowCoordinator()
    }

    /**
     * Holds the subscriptions made in onCreate until onDestroy disposes them.
     */
    private val disposables = CompositeDisposable()

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, ApplicationsActivity::class.java)
        }
    }

    private fun handleAutoLaunch(state: AppRestriction.AutoLaunch) {
        // Only a locked auto-launch opens the client; other states leave this screen in place.
        if (state.locked) {
            // Assigning flags replaces any flags the intent already had with NEW_TASK alone.
            PerspectiveClientActivity.createIntent(this, state.appPath).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }.also(::startActivity)
            // Finishing removes this screen, so going back from the client does not return here.
            finish()
        }
    }

    override fun getTabLayout(): TabLayout {
        return findViewById(ViewIds.applicationsTabLayout)
    }

    override fun onSupportNavigateUp(): Boolean {
        // The Up arrow behaves exactly like the back button.
        onBackPressed()
        return true
    }

    fun showSnackbar(command: SnackbarMessage) {
        val snackbar = Snackbar.make(
            findViewById<CoordinatorLayout>(ViewIds.coordinator),
            command.titleRes,
            Snackbar.LENGTH_LONG
        )

        // The action is added only when the command has an action text. A null onClick leaves a button
        // that just dismisses the snackbar.
        command.actionRes?.let {
            snackbar.setAction(it) { command.onClick?.invoke() }
        }
        snackbar.show()
    }

    override fun setAddButtonVisible(visible: Boolean) {
        if (visible) {
            findViewById<FloatingActionButton>(ViewIds.addFab).show()
        } else {
            findViewById<FloatingActionButton>(ViewIds.addFab).hide()
        }
    }

    override fun onScanQrCode() {
        viewModel.openBarcodeScanner()
    }

    override fun onFindGateway() {
        viewModel.startGatewayDiscover(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful result under request code 100 that carries data is handled; the
        // scanned text is read from the "data" extra.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            val cameraResult = data.getStringExtra("data")

            if (cameraResult != null) {
                // An application path wins: the gateway parse is tried only when this one returns
                // null, and text matching neither is ignored.
                val attemptAppPath = ApplicationPath.parse(cameraResult)

                if (attemptAppPath != null) {
                    viewModel.openClientApplication(this, attemptAppPath)
                } else {
                    val attemptGatewayPath = GatewayPath.parse(cameraResult)

                    if (attemptGatewayPath != null) {
                        viewModel.addGateway(this, attemptGatewayPath)
                    }
                }
            }
        }

        // super is called for every result, handled or not.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A null state means a fresh start rather than a recreation such as after rotation, so
        // cookies are only cleared once per launch.
        if (savedInstanceState == null) {
            // On a fresh start, drop cookies that have no expiration date.
            CookieManager.getInstance().removeSessionCookies(null)
        }

        setContentView(R.layout.applications_act)

        // Use the toolbar as the action bar
        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))

        // Initialize the navigator
        navigator.initialize(this, savedInstanceState)

        val fab = findViewById<FloatingActionButton>(ViewIds.addFab)

        // The add button starts hidden until setAddButtonVisible shows it.
        fab.hide()

        // If the drawable is missing, the null result is passed on and the button shows no image.
        val fabDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_add_black)
            ?.tint(this, R.color.colorFabDrawable)

        findViewById<FloatingActionButton>(ViewIds.addFab).setImageDrawable(fabDrawable)

        // throttleFirst keeps only the first click in each 500 ms window, so a quick double tap
        // opens one add sheet.
        disposables.addAll(
            repository.restrictionFor(AppRestriction.AutoLaunch::class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // A Left result is ignored, so no auto-launch happens and the screen stays as
                    // it is.
                    @Suppress("UNUSED_EXPRESSION")
                    when (it) {
                        is Either.Right -> handleAutoLaunch(it.b)
                        is Either.Left -> Unit
                    }
                },
            RxView.clicks(findViewById<FloatingActionButton>(ViewIds.addFab))
                .throttleFirst(500, TimeUnit.MILLISECONDS, Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    AddSheetDialog()
                        .show(supportFragmentManager.beginTransaction(), "ADD_SHEET_KEY")
                }
        )

        // Draw the tabs above the other views
        findViewById<TabLayout>(ViewIds.applicationsTabLayout).bringToFront()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.project_act_menu, menu)

        // Associate searchable configuration with the SearchView
        val searchView = menu.findItem(R.id.search).actionView as SearchView
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager

        val hint = getString(R.string.filter_applications)

        searchView.queryHint = hint
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))

        // Show icons in the overflow menu through MenuBuilder's hidden setter.
        if (menu.javaClass.simpleName == "MenuBuilder") {
            // A missing method is only logged and the menu still shows, without icons; any other
            // reflection failure is rethrown as a RuntimeException.
            try {
                val m = menu.javaClass.getDeclaredMethod(
                    "setOptionalIconsVisible", Boolean::class.javaPrimitiveType)
                m.isAccessible = true
                m(menu, true)
            } catch (e: NoSuchMethodException) {
                Timber.e(e, "onMenuOpened")
            } catch (e: java.lang.Exception) {
                throw RuntimeException(e)
            }

        }
        // Returning true makes the inflated menu show.
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops the auto-launch and click subscriptions from calling into a destroyed
        // activity.
        disposables.dispose()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Settings is handled here; every other item falls through to super.
        return when (item.itemId) {
            R.id.settings -> {
                viewModel.openSettings(this)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The search item is hidden in this activity.
        menu.findItem(R.id.search).isVisible = false
        // The visibility is set on each preparation, so the search item stays hidden even though
        // onCreateOptionsMenu configures it.
        return super.onPrepareOptionsMenu(menu)
    }

    override fun setTabsVisible(visible: Boolean) {
        // GONE also frees the tab row's space while hidden.
        findViewById<TabLayout>(ViewIds.applicationsTabLayout).visibility =
            if (visible) View.VISIBLE else View.GONE
    }
}
