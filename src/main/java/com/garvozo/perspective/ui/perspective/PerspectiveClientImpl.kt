/*
 * Drives one WebView as the client page. The constructor configures the WebView, installs the
 * action bridge and its own view and chrome clients, then subscribes to page lifecycle states,
 * backup gateways and challenge actions. On each navigation, RedirectLogic gets the gateway list
 * and the last page lifecycle and decides whether the URL stays in the WebView, becomes a sign-in
 * or opens outside it. Page progress, failures, sign-ins and file-chooser requests leave on four
 * relays, while results re-enter the page as evaluated JavaScript. onDestroy runs on the owner's
 * ON_DESTROY, disposes the subscriptions and removes the JavaScript interface.
 */
package com.garvozo.perspective.ui.perspective

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.garvozo.perspective.ClientApp
import com.garvozo.perspective.RxSchedulers
import com.garvozo.perspective.certificates.CertificateRepository
import com.garvozo.perspective.data.DeviceId
import com.garvozo.perspective.shared.ClientLifecycle
import com.garvozo.perspective.shared.ClientStartupData
import com.garvozo.perspective.shared.RedirectLogic
import com.garvozo.perspective.shared.model.ApplicationPath
import com.garvozo.perspective.ui.perspective.PerspectiveClient.Error
import com.garvozo.perspective.ui.perspective.PerspectiveClient.LoadStatus
import com.garvozo.perspective.ui.perspective.action.ChallengeClientAction
import com.garvozo.perspective.ui.perspective.action.ClientAction
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber

/**
 * Sets up the client [WebView]: registers [actionBridge] as the page's JavaScript interface, keeps
 * navigation in scope with [RedirectLogic], lets through only certificate errors of trusted
 * certificates and sends results to the page as JSON.
 */
class PerspectiveClientImpl(
    private val deviceId: DeviceId,
    private val applicationPath: ApplicationPath,
    private val webView: WebView,
    private val actionBridge: ActionBridge,
    private val gson: Gson,
    private val lifecycle: Lifecycle,
    private val certificates: CertificateRepository,
    private val schedulers: RxSchedulers,
    clientApp: ClientApp,
) : PerspectiveClient, LifecycleObserver {

    /**
     * PublishRelays never complete or error and replay nothing, so a subscriber added late misses
     * events already sent, such as a LoadStatusStarted.
     */
    private val loadRelay = PublishRelay.create<LoadStatus>()
    private val errorRelay = PublishRelay.create<Error>()
    private val signInRelay = PublishRelay.create<RedirectLogic.Launch.SSO>()
    private val fileRelay = PublishRelay.create<PerspectiveClient.FileRequest>()

    override val loadStatus: Observable<LoadStatus> = loadRelay
    override val errors: Observable<Error> = errorRelay
    override val signIns: Observable<RedirectLogic.Launch.SSO> = signInRelay
    override val fileRequests: Observable<PerspectiveClient.FileRequest> = fileRelay

    /**
     * Keeps state across pages, because onPageFinished passes every finished URL to its
     * updateGateway.
     */
    private val redirectLogic = RedirectLogic()
    private val disposables = CompositeDisposable()

    @Volatile
    private var pageLifecycle: ClientLifecycle = ClientLifecycle.NoLifecycleSeen

    /** The application's gateway and its backups: navigation to them stays in the WebView. */
    @Volatile
    private var allowedGateways: List<String> = listOf(applicationPath.gatewayPath.url)

    init {
        setUpWebView()
        lifecycle.addObserver(this)
        // Only the latest state is kept. Until the first one arrives, navigation decisions see
        // NoLifecycleSeen.
        disposables.add(actionBridge.lifecycleStates.subscribe { pageLifecycle = it })
        // Until backups arrive, or when the lookup fails, only the main gateway is allowed. On
        // success the list is replaced with the main gateway first, so two backups give three
        // URLs. The write happens on the background scheduler while the view client reads the
        // list.
        disposables.add(clientApp.backupGateways()
            .subscribeOn(schedulers.background)
            .subscribe({ backups ->
                allowedGateways = listOf(applicationPath.gatewayPath.url) + backups.map { it.url }
            }, { Timber.w(it, "No backup gateways") }))
        // Each challenge is paired with this device's id before it is answered. flatMapSingle can
        // run lookups side by side, so answers need not keep challenge order. An error from either
        // source is logged and ends the subscription.
        disposables.add(actionBridge.action(ChallengeClientAction::class)
            .flatMapSingle { action -> deviceId.getDeviceId().map { action to it } }
            .subscribe({ (action, id) -> answerChallenge(action, id) }, Timber::e))
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun setUpWebView() {
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
            mediaPlaybackRequiresUserGesture = false
            cacheMode = WebSettings.LOAD_DEFAULT
        }
        // Cookies from other sites are accepted for this WebView only. The SSO branch later reads
        // cookies from the same CookieManager.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        // Page scripts reach the bridge under JS_INTERFACE, and onDestroy removes it by the same
        // name.
        webView.addJavascriptInterface(actionBridge, PerspectiveClient.JS_INTERFACE)
        webView.webViewClient = ClientViewClient()
        webView.webChromeClient = ClientChromeClient()
    }

    override fun load(url: String) {
        webView.loadUrl(url)
    }

    override fun reload() {
        webView.reload()
    }

    override fun sendResult(result: ClientAction.Result<*, *>) {
        // The guard makes a page without the result function skip the call instead of throwing.
        // The Gson output is inserted as a JavaScript object literal.
        val script = "window.${PerspectiveClient.JS_RESULT_FUNCTION} && " +
            "window.${PerspectiveClient.JS_RESULT_FUNCTION}(${gson.toJson(result)})"
        // Posting runs evaluateJavascript on the WebView's thread, so callers need not be on that
        // thread.
        webView.post { webView.evaluateJavascript(script, null) }
    }

    /**
     * The challenge is answered with the startup data of this device as the result's data.
     */
    private fun answerChallenge(action: ChallengeClientAction, id: String) {
        // The startup data goes through its own toJson and back into a JsonObject. That way
        // gson.toJson in sendResult nests it as an object rather than a quoted string.
        val startup = gson.fromJson(ClientStartupData(action.getChallenge(), id).toJson(), JsonObject::class.java)
        sendResult(ClientAction.Result(action.type, startup, action.context, action.config))
    }

    override fun completeSignIn(launch: RedirectLogic.Launch.SSO, data: Intent?) {
        // A null Intent, or one without data, ends sign-in quietly and loads nothing.
        val uri = data?.data ?: return
        when {
            // the gateway-hosted IdP returns the absolute URL to load
            data.getBooleanExtra(IDP_RESULT_EXTRA, false) -> load(uri.toString())
            // the app link carries the broker's token
            uri.scheme == "perspective" -> load(launch.callbackUrl(uri.toString(), false))
            else -> {
                // Any other scheme gets callbackUrl with true. When the authorization screen
                // returned form bytes, the callback is POSTed with them; otherwise it is loaded by
                // GET.
                val url = launch.callbackUrl(uri.toString(), true)
                val postData = data.getByteArrayExtra(AuthorizationActivity.AUTH_POST_DATA)
                if (postData != null) webView.postUrl(url, postData) else load(url)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        disposables.clear()
        lifecycle.removeObserver(this)
        // After this the page cannot reach the bridge, but the WebView itself is not destroyed
        // here.
        webView.removeJavascriptInterface(PerspectiveClient.JS_INTERFACE)
    }

    private inner class ClientViewClient : WebViewClient() {
        // A page whose main frame failed is not ready: its error view stays.
        private var mainFrameFailed = false

        /**
         * Forwards to the String variant, so both callback versions decide the same way.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
            shouldOverrideUrlLoading(view, request.url.toString())

        @Suppress("OverridingDeprecatedMember")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // True means the URL is handled outside the WebView and its load is cancelled: an SSO
            // decision emits a sign-in carrying this URL's cookies, and an external one starts an
            // activity. Any other decision returns false, and the WebView loads the URL itself.
            return when (val launch = redirectLogic.launch(url, allowedGateways, pageLifecycle, true)) {
                is RedirectLogic.Launch.SSO -> {
                    // getCookie gives null when no cookie is stored, and orEmpty turns that into
                    // an empty string.
                    signInRelay.accept(launch.withCookie(CookieManager.getInstance().getCookie(url).orEmpty()))
                    true
                }
                is RedirectLogic.Launch.ExternalLaunch -> {
                    openExternal(url)
                    true
                }
                else -> false
            }
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            // The flag is reset for each page, so an error on the previous page does not hold back
            // this page's Ready.
            mainFrameFailed = false
            loadRelay.accept(LoadStatus.LoadStatusStarted(url))
        }

        override fun onPageFinished(view: WebView, url: String) {
            // The gateway is updated for every finished page, failed or not. Ready follows only
            // when no main-frame error came since onPageStarted: started, error, finished gives
            // Started and ClientErrorFailure, but no Ready.
            redirectLogic.updateGateway(url)
            if (!mainFrameFailed) loadRelay.accept(LoadStatus.LoadStatusReady)
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            // only a failed page counts, not its images or scripts
            if (request.isForMainFrame) {
                mainFrameFailed = true
                errorRelay.accept(Error.ClientErrorFailure)
            }
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // the certificate as X509 is only given from Android Q on
            val certificate = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) error.certificate?.x509Certificate else null
            // Without an X509 certificate, which is always the case below Android Q, the load is
            // cancelled. Otherwise it proceeds only when the repository holds an alias for this
            // certificate.
            if (certificate != null && certificates.hasAlias(certificate)) {
                handler.proceed()
            } else {
                handler.cancel()
                // Codes other than the five mapped in sslErrorType are reported as Invalid.
                errorRelay.accept(Error.SslFailure(sslErrorType(error.primaryError)))
            }
        }
    }

    private inner class ClientChromeClient : WebChromeClient() {
        override fun onShowFileChooser(
            webView: WebView,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            // Returning true claims the chooser, so the FileRequest's subscriber must deliver a
            // value, or null to cancel, through filePathCallback.
            fileRelay.accept(PerspectiveClient.FileRequest(filePathCallback, fileChooserParams))
            return true
        }
    }

    private fun openExternal(url: String) {
        try {
            // When no activity handles the URL, the failure is only logged and
            // shouldOverrideUrlLoading still reports the URL as handled.
            webView.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            Timber.w(e, "Nothing opens $url")
        }
    }

    private fun sslErrorType(primaryError: Int) = when (primaryError) {
        SslError.SSL_UNTRUSTED -> Error.SslErrorType.Untrusted
        SslError.SSL_EXPIRED -> Error.SslErrorType.Expired
        SslError.SSL_IDMISMATCH -> Error.SslErrorType.IdMismatch
        SslError.SSL_NOTYETVALID -> Error.SslErrorType.NotYetValid
        SslError.SSL_DATE_INVALID -> Error.SslErrorType.DateInvalid
        else -> Error.SslErrorType.Invalid
    }

    companion object {
        /** The boolean extra with which the gateway-hosted IdP screen returns its URL. */
        const val IDP_RESULT_EXTRA = "EXTRA_IGNITION_IDP"
    }
}
