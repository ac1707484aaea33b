/*
 * Hosts the barcode scanner screen. Callers go through createIntent, which returns either a launch
 * Intent carrying the config key or, on devices with no camera at all, an error dialog builder for
 * the caller to show instead. onCreate reads the key back from the extra and hands it to a
 * LegacyBarcodeScannerFragment in the fragment container.
 */
package com.garvozo.perspective.ui.barcodescanner

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import arrow.core.Either
import com.garvozo.perspective.ui.ApplicationsActivity
import com.garvozo.perspectiveapp.R

class BarcodeScannerActivity : AppCompatActivity() {

    override fun onSupportNavigateUp(): Boolean {
        // As task root there is no earlier screen to go back to, so the applications screen is
        // started in its place.
        if (isTaskRoot) {
            startActivity(ApplicationsActivity.createIntent(this))
            finish()
        } else {
            onBackPressed()
        }

        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_container_act)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val configKey = intent.getParcelableExtra<BarcodeConfigKey>(CONFIG_EXTRA)
        setTitle(R.string.scan_barcode)
        // After recreation the fragment manager restores the existing fragment, so adding one here
        // again would stack a second scanner.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(
                R.id.fragmentContainer,
                LegacyBarcodeScannerFragment.newInstance(configKey)
            ).commit()
        }
    }

    companion object {
        private const val CONFIG_EXTRA = "config_extra"

        fun createIntent(
            context: Context,
            configKey: BarcodeConfigKey
        ): Either<AlertDialog.Builder, Intent> {
            // The Either makes the caller handle the no-camera case. Right holds the launch
            // Intent, left an unshown dialog builder whose OK button only dismisses it.
            return if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                val intent = Intent(context, BarcodeScannerActivity::class.java).apply {
                    putExtra(CONFIG_EXTRA, configKey)
                }
                Either.right(intent)
            } else {
                val alertDialog = AlertDialog.Builder(context).apply {
                    setTitle(context.getString(R.string.error))
                    setMessage(context.getString(R.string.no_camera_barcode))
                    setPositiveButton(R.string.ok) { dialog, _ ->
                        dialog.dismiss()
                    }
                }
                Either.left(alertDialog)
            }
        }
    }
}
