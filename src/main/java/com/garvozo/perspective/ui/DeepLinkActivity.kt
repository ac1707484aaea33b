/*
 * Takes a URI from the launching intent, parses it as an application path or a gateway path, and
 * passes it to the application flow coordinator. The activity then finishes at once, whether or
 * not the intent carried data.
 */
package com.garvozo.perspective.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.garvozo.perspective.AppComponentStore
import com.garvozo.perspective.di.AppComponentApi
import com.garvozo.perspective.shared.model.ApplicationPath
import com.garvozo.perspective.shared.model.GatewayPath
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber

class DeepLinkActivity : AppCompatActivity() {

    private val appComponent: AppComponentApi by lazy {
        AppComponentStore.appComponent
    }

    private val deepLinkHandler by lazy { appComponent.applicationFlowCoordinator() }
    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * The URI is tried as an application path first, and a gateway path parse follows in the elvis
     * branch. If neither parse gives a value, the URI is only logged.
     */
    private fun handleUri(uri: Uri) {
        Timber.d("Received uri: %s", uri)

        // Handle a ApplicationPath / Gateway path
        ApplicationPath.parse(uri.toString())?.let {
            deepLinkHandler.openClientApplication(this, it)
        } ?: GatewayPath.parse(uri.toString())?.let { gatewayPath ->
            deepLinkHandler.addGateway(this, gatewayPath)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.data?.also {
            handleUri(it)
        }
        // Called even when there is no data, so a link without a URI just closes the activity.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    companion object {
        /**
         * The URI is set as the intent's data, which is where onCreate reads it from.
         */
        fun createIntent(context: Context, data: Uri): Intent {
            return Intent(context, DeepLinkActivity::class.java).apply {
                setData(data)
            }
        }
    }
}
