/*
 * Hosts the settings screens in one fragment container under a toolbar and leaves the choice of
 * fragment to the settings navigator from the app component. It also acts as
 * ApplicationItemListener for picks from the applications list and as TrustCertificateHost.
 */
package com.garvozo.perspective.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.garvozo.perspective.AppComponentStore
import com.garvozo.perspectiveapp.R.id as ViewIds
import com.garvozo.perspective.data.model.ApplicationItem
import com.garvozo.perspective.ui.gatewaytrustcertificate.GatewayTrustPresenter
import com.garvozo.perspective.ui.gatewaytrustcertificate.TrustCertificateHost
import com.garvozo.perspective.ui.gatewaytrustcertificate.TrustCertificateView
import com.garvozo.perspectiveapp.R

class SettingsActivity : AppCompatActivity(), ApplicationItemListener, TrustCertificateHost {
    /**
     * Treats the toolbar's Up arrow as Back and returns true to mark it handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Passes the picked app to the settings presenter as the auto-launch app.
     */
    override fun onApplicationItemSelected(app: ApplicationItem) {
        val component = AppComponentStore.appComponent
        component.settingsPresenter().selectAutoLaunchApp(app)
    }

    /**
     * Built on first use, and swaps its screens into the same fragmentContainer that the settings
     * fragments use.
     */
    override val trustCertificateView: TrustCertificateView by lazy {
        GatewayTrustPresenter(
            R.id.fragmentContainer,
            supportFragmentManager
        )
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, SettingsActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_container_act)

        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        setSupportActionBar(toolbar)

        // Runs after setContentView, so the layout is set before the navigator commits into
        // fragmentContainer.
        val component = AppComponentStore.appComponent
        component.settingsNavigator().setupInitialFragment(this, savedInstanceState)
    }
}
