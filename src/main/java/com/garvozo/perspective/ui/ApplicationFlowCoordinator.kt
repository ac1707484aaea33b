package com.garvozo.perspective.ui

import android.content.Context
import android.content.Intent
import com.garvozo.perspective.AppDispatchers
import com.garvozo.perspective.RxSchedulers
import com.garvozo.perspective.data.AppConfigInstaller
import com.garvozo.perspective.data.AutoLaunch
import com.garvozo.perspective.data.DemoApp
import com.garvozo.perspective.data.LastAppSource
import com.garvozo.perspective.data.UpgradeTrigger
import com.garvozo.perspective.data.model.ApplicationItem
import com.garvozo.perspective.shared.model.ApplicationPath
import com.garvozo.perspective.shared.model.GatewayPath
import com.garvozo.perspective.ui.perspective.PerspectiveClientActivity
import com.garvozo.perspective.ui.settings.SettingsPresenter
import com.garvozo.perspective.util.runBlock
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.reactivestreams.Publisher
import timber.log.Timber

/**
 * Navigation entry points for the applications screen; start() also picks one app to open and runs
 * demo install and upgrade triggers.
 */
class ApplicationFlowCoordinator(
    private val appsNavigator: ApplicationsNavigator,
    private val demoApp: DemoApp,
    private val settingsFlow: SettingsPresenter,
    private val upgradeTrigger: UpgradeTrigger,
    private val appConfigInstaller: AppConfigInstaller,
    private val autoLaunch: AutoLaunch,
    private val lastAppSource: LastAppSource,
    private val schedulers: RxSchedulers,
    private val dispatcher: AppDispatchers
) {
    private val disposables = CompositeDisposable()

    /**
     * Opens the perspective client for the given application
     */
    fun applicationSelected(appPath: ApplicationPath) {
        appsNavigator.openPerspectiveClient(null, appPath)
    }

    /**
     * Opens the editor for the given application
     */
    fun editApplication(application: ApplicationItem) {
        Timber.d("editApplicationSelected: %s", application)
        appsNavigator.openManageApplication(application)
    }

    /**
     * Starts the gateway discovery screen
     */
    fun startGatewayDiscover(context: Context) {
        Timber.d("gatewayDiscover")

        context.startActivity(AddApplicationActivity.createIntent(context))
    }

    fun openBarcodeScanner() {
        appsNavigator.openBarcodeScanner()
    }

    fun openClientApplication(context: Context, app: ApplicationPath) {
        val intent = PerspectiveClientActivity.createIntent(context, app)
        // MULTIPLE_TASK with NEW_TASK starts the client in a separate task each time instead of
        // reusing one; NEW_DOCUMENT gives it its own entry in recents.
        intent.flags = Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        context.startActivity(intent)
    }

    fun addGateway(context: Context, gateway: GatewayPath) {
        val intent = AddApplicationActivity.createIntent(context, gateway)
        // Same separate-task launch as the client, but without NEW_DOCUMENT.
        intent.flags = Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    fun openSettings(context: Context) {
        settingsFlow.openSettings(context)
    }

    /**
     * Show the given snackbar message on the applications screen
     *
     * @param command the message to show
     */
    fun showSnackbar(command: SnackbarMessage) {
        // Runs on the main dispatcher, so the navigator is reached on the main thread whichever
        // thread calls showSnackbar.
        GlobalScope.launch(dispatcher.mainThread) {
            appsNavigator.showSnackbar(command)
        }
    }

    fun gatewaySelected(gatewayPath: GatewayPath) {
        appsNavigator.openSecureInfo(gatewayPath)
    }

    /**
     * Starts all the things!
     */
    fun start() {
        // app to auto-launch, if the auto-launch state provides one
        val autoLaunchFlow = autoLaunch.observeAutoLaunch()
            .take(1)
            .flatMap(ApplicationPathResolver)

        val lastAppFlow = lastAppSource.loadLastApp().toFlowable()

        // chose the launch app
        val appFlow = Flowable.concat(
            lastAppFlow, // first check last app source
            autoLaunchFlow // if not, immediately launch if app config provides one
        )
            .take(1)

        disposables.addAll(
            appFlow
                .observeOn(schedulers.mainThread)
                .subscribe(::applicationSelected),

            appConfigInstaller.observeRestrictions().subscribe()
        )

        // Runs in GlobalScope, so this work is not tied to the coordinator's lifetime. runTriggers
        // is called only after installIfNeeded and the runBlock call have returned.
        GlobalScope.launch {
            demoApp.installIfNeeded()

            runBlock {
                launch {
                    demoApp.installDemo()
                }
            }

            // check for any version upgrades to see if any need to be run
            upgradeTrigger.checkTrigger()

        }
    }

    /**
     * Only Launch carries a path (its app's). Skip maps to a source built without one.
     */
    private object ApplicationPathResolver : Function<AutoLaunch.AutoLaunchState, Publisher<out ApplicationPath>> {
        override fun apply(t: AutoLaunch.AutoLaunchState): Publisher<out ApplicationPath> = when (t) {
            is AutoLaunch.AutoLaunchState.Skip -> Flowable.empty()
            is AutoLaunch.AutoLaunchState.Launch -> Flowable.just(t.app.path)
        }
    }

}
