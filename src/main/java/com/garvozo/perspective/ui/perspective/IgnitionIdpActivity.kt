/*
 * Shows an identity-provider sign-in page in a WebView and hands the first URL that the redirect
 * logic leaves unhandled back to the calling activity. Callers build the intent with createIntent,
 * which stores an SSO launch as JSON; the launch property parses it back lazily. The WebView
 * client checks each navigation against RedirectLogic in the Authenticating state. An
 * UnhandledLaunch ends the activity with RESULT_OK, carrying that URL and a flag extra, while any
 * other result lets the WebView load the page as usual.
 */
package com.garvozo.perspective.ui.perspective

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.garvozo.perspective.shared.ClientLifecycle
import com.garvozo.perspective.shared.RedirectLogic
import com.garvozo.perspective.util.extensions.nullBlank
import com.garvozo.perspectiveapp.R
import java.net.URLDecoder

class IgnitionIdpActivity : AppCompatActivity() {
  inner class IdpRedirectClient : WebViewClient() {
    private val redirectLogic = RedirectLogic()

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
      // Once finish has been called, every further navigation is blocked, so it is neither loaded
      // nor reported a second time.
      if (isFinishing) return true

      // Returning true claims the URL so the WebView does not load it, and false lets it load
      // normally.
      return when (redirectLogic.launch(url, launch.host, ClientLifecycle.Authenticating, true)) {
        is RedirectLogic.Launch.UnhandledLaunch -> {
          setResult(
            Activity.RESULT_OK,
            Intent().apply {
              data = Uri.parse(url)
              putExtra("EXTRA_IGNITION_IDP", true)
            },
          )
          finish()
          true
        }
        else -> false
      }
    }
  }

  /**
   * Read on first use, which is in onCreate, so an intent without EXTRA_LAUNCH throws
   * IllegalArgumentException there.
   */
  private val launch: RedirectLogic.Launch.SSO by lazy {
    val launchJson = intent.getStringExtra("EXTRA_LAUNCH")
    launchJson?.let { RedirectLogic.Launch.SSO.fromJson(it) } ?: throw IllegalArgumentException("EXTRA_LAUNCH must be set on activity.")
  }
  private val uri by lazy { Uri.parse(launch.url) }

  @SuppressLint("SetJavaScriptEnabled")
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.ignition_sso_act)
    val toolbar = findViewById<Toolbar>(R.id.toolbar)

    val launchUri = Uri.parse(launch.host)
    val title = launchUri?.host?.nullBlank() ?: getString(R.string.ignition_idp)

    toolbar.title = title

    findViewById<WebView>(R.id.webView).also { webView ->
      webView.webViewClient = IdpRedirectClient()
      webView.settings.apply {
        builtInZoomControls = true
        displayZoomControls = false
        javaScriptEnabled = true  // load SSO provider web content
        domStorageEnabled = true  // let web content use local storage
        cacheMode = WebSettings.LOAD_DEFAULT
      }
      // The page loaded is the URL-decoded idpUri query parameter of launch.url, not launch.url
      // itself; without that parameter nothing is loaded.
      uri.getQueryParameter("idpUri")?.let { webView.loadUrl(URLDecoder.decode(it, "utf-8")) }
    }

    toolbar.setNavigationOnClickListener {
      // Unlike a finished redirect, this result carries no data URI and no EXTRA_IGNITION_IDP
      // extra.
      setResult(Activity.RESULT_OK)
      finish()
    }
  }

  companion object {
    fun createIntent(context: Context, launchSSO: RedirectLogic.Launch.SSO) = Intent(
      context,
      IgnitionIdpActivity::class.java,
    ).apply {
      // Uses the same key that the launch property reads back.
      putExtra("EXTRA_LAUNCH", launchSSO.toJson())
    }
  }
}
