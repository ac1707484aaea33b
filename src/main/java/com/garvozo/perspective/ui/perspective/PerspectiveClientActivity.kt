/*
 * Hosts one application's page. onCreate reads the ApplicationPath from the intent, injects every
 * lateinit dependency through PerspectiveClientComponent and ties the page to
 * ClientStatusPresenter: load status and errors flow into the presenter's inputs, and its outputs
 * drive the loading and error views, the page URL, and the exit and save prompts. Actions the page
 * sends through ActionBridge move to the main thread and go to vibration, screen wake, location,
 * file choosing and barcode scanning. Results of started activities are routed by request code to
 * the barcode store, the pending sign-in or FileChooser.
 */
package com.garvozo.perspective.ui.perspective

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garvozo.perspective.AppComponentStore
import com.garvozo.perspective.data.BarcodeResultHandler
import com.garvozo.perspective.data.BluetoothScanResultEmitter
import com.garvozo.perspective.data.ProjectSettings
import com.garvozo.perspective.data.location.ClientLocation
import com.garvozo.perspective.di.PerspectiveClientComponent
import com.garvozo.perspective.shared.RedirectLogic
import com.garvozo.perspective.shared.model.ApplicationPath
import com.garvozo.perspective.ui.barcodescanner.BarcodeConfigKey
import com.garvozo.perspective.ui.barcodescanner.BarcodeScannerActivity
import com.garvozo.perspective.ui.barcodescanner.Permissions
import com.garvozo.perspective.ui.perspective.ClientStatusPresenter.ViewState
import com.garvozo.perspective.ui.perspective.action.BarcodeClientAction
import com.garvozo.perspective.ui.perspective.action.ExitProjectClientAction
import com.garvozo.perspective.ui.perspective.action.GeolocationClientAction
import com.garvozo.perspective.ui.perspective.action.PhotoClientAction
import com.garvozo.perspective.ui.perspective.action.SettingsClientAction
import com.garvozo.perspective.ui.perspective.action.VibrateDeviceClientAction
import com.garvozo.perspectiveapp.R
import com.google.android.material.snackbar.Snackbar
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber

/**
 * The client screen: shows one application's page in a WebView, answers the page's actions and
 * shows the loading and error states of [ClientStatusPresenter].
 */
class PerspectiveClientActivity : AppCompatActivity() {

    /**
     * Every lateinit field is set by inject(this) in onCreate; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var barcodeStore: BarcodeResultHandler
    lateinit var bluetooth: BluetoothScanResultEmitter
    lateinit var clientLocation: ClientLocation
    lateinit var eventDispatcher: ResultMerger
    lateinit var fileChooser: FileChooser
    lateinit var nfcReader: NFCReader
    lateinit var permissions: Permissions
    lateinit var perspectiveClient: PerspectiveClient
    lateinit var projectSettings: ProjectSettings
    lateinit var vmFactory: ViewModelFactory
    lateinit var webInterface: ActionBridge

    private lateinit var applicationPath: ApplicationPath
    /**
     * Assigned by the callback passed to presenter.outputs; the subscriptions below read it right
     * after that call.
     */
    private lateinit var inputs: ClientStatusPresenter.Inputs
    private val disposables = CompositeDisposable()
    /**
     * Kept only in memory: onSaveInstanceState does not save it, so a sign-in result reaching a
     * recreated activity finds null and is ignored.
     */
    private var pendingSignIn: RedirectLogic.Launch.SSO? = null

    /** Bound while the project runs, so the process keeps its priority. */
    private val keepAlive = object : ServiceConnection {
        // The binder is never used; holding the connection is enough, and this same object is
        // passed to unbindService in onDestroy.
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {}
        override fun onServiceDisconnected(name: ComponentName?) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.perspective_client_act)
        // requireNotNull throws when the extra is missing, so this activity has to be started with
        // the intent from createIntent.
        applicationPath = ApplicationPath.fromJson(requireNotNull(intent.getStringExtra(EXTRA_APPLICATION_PATH)))

        val webView = findViewById<PerspectiveWebView>(R.id.webView)
        val swipeRefresh = findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        webView.swipeRefresh = swipeRefresh

        PerspectiveClientComponent.builder()
            .activity(this)
            .lifecycleOwner(this)
            .applicationPath(applicationPath)
            .webView(webView)
            .appComponent(AppComponentStore.appComponent)
            .build()
            .inject(this)
        // Runs after inject because barcodeStore is only set there; savedInstanceState is null on
        // a first start.
        barcodeStore.restore(savedInstanceState)

        // ViewModelProvider returns the same presenter after a configuration change, so its state
        // survives recreation.
        val presenter = ViewModelProvider(this, vmFactory).get(ClientStatusPresenter::class.java)
        val outputs = presenter.outputs { inputs = it }

        disposables.addAll(
            perspectiveClient.loadStatus.subscribe(inputs.viewLoaded),
            perspectiveClient.errors.subscribe(inputs.errors),
            perspectiveClient.signIns.observeOn(AndroidSchedulers.mainThread()).subscribe(::signIn),
            outputs.viewState.observeOn(AndroidSchedulers.mainThread()).subscribe(::showState),
            outputs.appPath.observeOn(AndroidSchedulers.mainThread()).subscribe { path ->
                // the sign-in sends the browser to the gateway that serves the application now
                AppComponentStore.appComponent.applicationPaths()[applicationPath] = path.gatewayPath.url
                // The page loads only after the map holds the new gateway url.
                perspectiveClient.load(path.clientUrl)
            },
            outputs.appName.observeOn(AndroidSchedulers.mainThread()).subscribe(::confirmExit),
            outputs.exitProject.observeOn(AndroidSchedulers.mainThread()).subscribe { finish() },
            outputs.viewLoadedStream.observeOn(AndroidSchedulers.mainThread()).subscribe { offerSave() },
            outputs.saved.observeOn(AndroidSchedulers.mainThread()).subscribe {
                Snackbar.make(webView, R.string.client_saved, Snackbar.LENGTH_SHORT).show()
            },
            eventDispatcher.getResults().subscribe(perspectiveClient::sendResult) { Timber.e(it) },
            webInterface.errors.observeOn(AndroidSchedulers.mainThread()).subscribe { error ->
                AlertDialog.Builder(this)
                    .setTitle(error.title)
                    .setMessage(error.message)
                    .setPositiveButton(R.string.ok, null)
                    .show()
            },
            bluetooth.errors.observeOn(AndroidSchedulers.mainThread()).subscribe {
                Snackbar.make(webView, R.string.client_bluetooth_off, Snackbar.LENGTH_LONG).show()
            },
            onMain(webInterface.action(VibrateDeviceClientAction::class)).subscribe {
                projectSettings.vibrate(it.config.duration)
            },
            onMain(webInterface.action(SettingsClientAction::class)).subscribe {
                // The keep-screen-on flag follows the latest SettingsClientAction for as long as
                // this window lives.
                if (it.config.preventSleep) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
            },
            onMain(webInterface.action(ExitProjectClientAction::class)).subscribe(inputs.exitAction),
            onMain(webInterface.action(GeolocationClientAction::class)).subscribe(clientLocation::requestAction),
            onMain(webInterface.action(PhotoClientAction::class)).subscribe { fileChooser.setConfig(it.config) },
            onMain(webInterface.action(BarcodeClientAction::class)).subscribe(::scanBarcode),
        )

        swipeRefresh.setOnRefreshListener {
            // The spinner stops at once; progress is shown by loadingView through showState.
            swipeRefresh.isRefreshing = false
            inputs.loadRequested.accept(Unit)
        }
        findViewById<View>(R.id.retryButton).setOnClickListener { inputs.loadRequested.accept(Unit) }
        findViewById<View>(R.id.exitButton).setOnClickListener { inputs.exitRequested.accept(Unit) }

        // BIND_AUTO_CREATE creates the service if needed; the binding lasts until onDestroy.
        bindService(Intent(this, KeepAliveService::class.java), keepAlive, Context.BIND_AUTO_CREATE)
        // Sent last, so every output is already observed when the first load starts.
        inputs.loadRequested.accept(Unit)
    }

    /**
     * Applied to each ActionBridge action stream before its handler runs.
     */
    private fun <T> onMain(actions: Flowable<T>) = actions.observeOn(AndroidSchedulers.mainThread())

    private fun showState(state: ViewState) {
        // The loading and error views never show together, and any other ViewState hides both.
        findViewById<View>(R.id.loadingView).visibility = if (state is ViewState.LoadingState) View.VISIBLE else View.GONE
        findViewById<View>(R.id.errorView).visibility = if (state is ViewState.Error) View.VISIBLE else View.GONE
        if (state is ViewState.Error) {
            // The when is exhaustive over ErrorType, so a new type does not compile until it has a
            // string.
            findViewById<TextView>(R.id.errorMessage).setText(
                when (state.type) {
                    ViewState.ErrorType.NO_INTERNET -> R.string.client_error_no_internet
                    ViewState.ErrorType.NO_GATEWAY -> R.string.client_error_no_gateway
                    ViewState.ErrorType.NO_APPLICATION -> R.string.client_error_no_application
                    ViewState.ErrorType.UNTRUSTED_SSL -> R.string.client_error_untrusted_ssl
                    ViewState.ErrorType.BAD_SSL -> R.string.client_error_bad_ssl
                }
            )
        }
    }

    private fun confirmExit(appName: String) {
        // Only the positive button feeds confirmedExit; cancel just dismisses the dialog.
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.client_exit_title, appName))
            .setPositiveButton(R.string.client_exit) { _, _ -> inputs.confirmedExit.accept(Unit) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun offerSave() {
        // Indefinite, so it stays until dismissed or until Save is tapped; each viewLoadedStream
        // emission shows a new one.
        Snackbar.make(findViewById(R.id.webView), R.string.client_not_saved, Snackbar.LENGTH_INDEFINITE)
            .setAction(R.string.save) { inputs.saveTap.accept(Unit) }
            .show()
    }

    private fun scanBarcode(action: BarcodeClientAction) {
        // A missing type is sent as "ANY".
        val key = BarcodeConfigKey(action.config.uuid, action.config.type ?: "ANY", action.config.backgroundColor)
        // fold runs the first lambda with a dialog, which is shown instead of the scanner, and the
        // second with the intent, which starts the scanner for BARCODE_REQUEST.
        BarcodeScannerActivity.createIntent(this, key).fold(
            { dialog -> dialog.show() },
            { intent -> startActivityForResult(intent, BARCODE_REQUEST) }
        )
    }

    private fun signIn(launch: RedirectLogic.Launch.SSO) {
        // Kept until onActivityResult so that completeSignIn gets the launch that started it.
        pendingSignIn = launch
        // ignitionIDP picks IgnitionIdpActivity; otherwise AuthorizationActivity also gets the
        // application path.
        val intent = if (launch.ignitionIDP) {
            IgnitionIdpActivity.createIntent(this, launch)
        } else {
            AuthorizationActivity.createIntent(this, launch, applicationPath)
        }
        startActivityForResult(intent, SIGN_IN_REQUEST)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Intents delivered to this running instance go to nfcReader.
        nfcReader.handleIntent(intent)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the request code and the grant results are passed on; the permission names are
        // dropped.
        this.permissions.onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every code other than the two below goes to fileChooser, which ignores any code but its
        // own 112.
        when (requestCode) {
            BARCODE_REQUEST -> if (resultCode == RESULT_OK && data != null) {
                // Missing extras become empty strings; a cancelled scan or a result without data
                // emits nothing.
                barcodeStore.emitBarcode(data.getStringExtra("data").orEmpty(), data.getStringExtra("type").orEmpty())
            }
            SIGN_IN_REQUEST -> {
                val launch = pendingSignIn
                // Cleared before the result is checked, so a cancelled or failed sign-in is
                // forgotten and a later result cannot reuse it.
                pendingSignIn = null
                if (launch != null && resultCode == RESULT_OK) perspectiveClient.completeSignIn(launch, data)
            }
            else -> fileChooser.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the barcode store's pending state so restore can read it in the next onCreate.
        barcodeStore.save(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops every subscription made in onCreate.
        disposables.clear()
        // An initialized barcodeStore shows that inject ran; bindService comes later in the same
        // onCreate.
        if (::barcodeStore.isInitialized) {
            // A scan's pending action stays in the shared map while this activity can still be
            // recreated from its saved state; the result of the scan then reaches the new one.
            if (isFinishing) barcodeStore.clear()
            unbindService(keepAlive)
        }
    }

    companion object {
        private const val EXTRA_APPLICATION_PATH = "APPLICATION_PATH"
        /**
         * Both codes differ from FileChooser.REQUEST_CODE, 112, so the fallback branch never takes
         * them.
         */
        private const val BARCODE_REQUEST = 120
        private const val SIGN_IN_REQUEST = 121

        /**
         * The path goes in as JSON, and onCreate reads it back with ApplicationPath.fromJson.
         */
        fun createIntent(context: Context, applicationPath: ApplicationPath): Intent =
            Intent(context, PerspectiveClientActivity::class.java)
                .putExtra(EXTRA_APPLICATION_PATH, applicationPath.toJson())
    }
}
