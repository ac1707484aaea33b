/*
 * Shows whether a gateway path is secure. createIntent serializes the GatewayPath to JSON in an
 * extra, and onCreate parses it back and places the secured or unsecured info fragment in the
 * container.
 */
package com.garvozo.perspective.ui.secureinfo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.garvozo.perspectiveapp.R.id as ViewIds
import com.garvozo.perspective.shared.model.GatewayPath
import com.garvozo.perspectiveapp.R

private const val GATEWAY_PATH_EXTRA = "gatewayPathExtra"

class SecureInfoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.secure_info_act)
        findViewById<Toolbar>(ViewIds.toolbar).setNavigationOnClickListener { finish() }
        // A missing extra throws IllegalArgumentException, so every launch must go through
        // createIntent or set the same key.
        val gatewayPath = intent.getStringExtra(GATEWAY_PATH_EXTRA)?.let {
            GatewayPath.fromJson(it)
        } ?: throw IllegalArgumentException("GATEWAY_PATH_EXTRA must be set on activity.")
        // On recreation the fragment manager restores the earlier fragment, so adding one again
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(
                R.id.fragmentContainer,
                if (gatewayPath.isSecure) SecuredInfoFragment() else UnsecuredInfoFragment()
            ).commit()
        }
    }

    companion object {
        fun createIntent(
            context: Context,
            gatewayPath: GatewayPath,
        ): Intent {
            return Intent(context, SecureInfoActivity::class.java)
                .putExtra(GATEWAY_PATH_EXTRA, gatewayPath.toJson())
        }
    }
}
