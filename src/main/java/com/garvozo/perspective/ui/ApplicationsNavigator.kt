/*
 * Sends the applications screen to its tab fragment and to the other screens it can open: app
 * management, the client, the barcode scanner and secure info. Each action runs inside created
 * from the Navigator base, whose block receives the ApplicationsActivity. initialize hands the
 * activity and saved state to the base and, on a fresh start, adds the tab fragment.
 */
package com.garvozo.perspective.ui

import android.content.Context
import android.os.Bundle
import arrow.core.Either
import com.garvozo.perspective.data.model.ApplicationItem
import com.garvozo.perspective.shared.model.ApplicationPath
import com.garvozo.perspective.shared.model.GatewayPath
import com.garvozo.perspective.ui.applications.ApplicationsTabFragment
import com.garvozo.perspective.ui.barcodescanner.BarcodeConfigKey
import com.garvozo.perspective.ui.barcodescanner.BarcodeScannerActivity
import com.garvozo.perspective.ui.manageapplication.ManageApplicationActivity
import com.garvozo.perspective.ui.perspective.PerspectiveClientActivity
import com.garvozo.perspective.ui.secureinfo.SecureInfoActivity
import com.garvozo.perspectiveapp.R

class ApplicationsNavigator : Navigator<ApplicationsActivity>() {

    /**
     * The tag lookup keeps a second ApplicationsTabFragment from being put into the container if
     * one is already there.
     */
    private fun showApplicationsFragment() = created {
        if (it.supportFragmentManager.findFragmentByTag("ApplicationsFrag") == null) {
            it.supportFragmentManager.beginTransaction()
                .replace(R.id.mainFragmentContainer, ApplicationsTabFragment(), "ApplicationsFrag")
                .commit()
        }
    }

    fun initialize(activity: ApplicationsActivity, savedInstanceState: Bundle?) {
        super.attach(activity, savedInstanceState)
        // When the activity is recreated, the fragment manager restores the fragment itself, so it
        // is added only when there is no saved state.
        if (savedInstanceState == null) showApplicationsFragment()
    }

    fun openManageApplication(app: ApplicationItem) = created {
        it.startActivity(ManageApplicationActivity.createIntent(it, app))
    }

    /**
     * The second argument is null when context is null; otherwise it is a block that starts
     * ApplicationsActivity from that context.
     */
    fun openPerspectiveClient(context: Context?, appPath: ApplicationPath) = created(
        context?.let { ctx -> { ctx.startActivity(ApplicationsActivity.createIntent(ctx)) } }
    ) {
        it.startActivity(PerspectiveClientActivity.createIntent(it, appPath))
    }

    fun openBarcodeScanner() = created { activity ->
        // Either an intent to start the scanner or a dialog to show instead
        when (val result = BarcodeScannerActivity.createIntent(activity, BarcodeConfigKey(type = "QR_CODE"))) {
            is Either.Right -> activity.startActivityForResult(result.b, 100)
            is Either.Left -> result.a.show()
        }
    }

    fun openSecureInfo(gatewayPath: GatewayPath) = created {
        it.startActivity(SecureInfoActivity.createIntent(it, gatewayPath))
    }

    fun showSnackbar(command: SnackbarMessage) = created {
        it.showSnackbar(command)
    }

    companion object {
    }

}
