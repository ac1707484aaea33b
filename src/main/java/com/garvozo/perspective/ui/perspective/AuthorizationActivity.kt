/*
 * Runs a single sign-on flow in a Custom Tab and hands its outcome back to the caller as an
 * activity result. A first instance, started without intent data, connects to the Custom Tabs
 * service and registers its task and a random session key with the auth session registry. It also
 * listens for local broadcasts carrying that key. Once the service connects it opens the launch
 * URL, either directly or after asking the redirect service to observe the URL's state parameter.
 * A broadcast or redirect-service payload relaunches this activity single-top with the result as
 * data, which then returns RESULT_OK and finishes; a resume after the tab opened with no result
 * within one second cancels instead.
 */
package com.garvozo.perspective.ui.perspective

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsSession
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.garvozo.perspective.AppComponentStore
import com.garvozo.perspective.AuthResponse
import com.garvozo.perspective.AuthResult
import com.garvozo.perspective.shared.RedirectLogic
import com.garvozo.perspective.shared.model.ApplicationPath
import com.garvozo.perspective.util.extensions.decodeUTF8
import com.garvozo.perspective.util.extensions.encodeUTF8
import com.garvozo.perspectiveapp.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.Request
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext

class AuthorizationActivity : AppCompatActivity(), CoroutineScope {

    //----------------------------------------------------------------
    // launch intent

    private val launchSso: RedirectLogic.Launch.SSO by lazy {
        // Required: the lazy getter throws when the extra is missing, so the failure surfaces on
        // first access (when the tab service connects or a cookie is needed), not in onCreate.
        intent.getStringExtra(SSO_LAUNCH_EXTRA)?.let { RedirectLogic.Launch.SSO.fromJson(it) }
            ?: throw IllegalArgumentException("$SSO_LAUNCH_EXTRA must be set on activity.")
    }

    private val applicationPath: ApplicationPath? by lazy {
        // Optional; stays null when the extra is absent, and that null is then used as the key of
        // the application-path lookup in launchWithLocalPort.
        intent.getStringExtra(APPLICATION_PATH_EXTRA)?.let(ApplicationPath.Companion::fromJson)
    }

    private val authUri: Uri by lazy {
        Uri.parse(launchSso.url)
    }

    //----------------------------------------------------------------

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    //----------------------------------------------------------------

    private val services = AppComponentStore.appComponent

    /**
     * Resolved once from the theme's primary colour attribute and used as the Custom Tab toolbar
     * colour; resolveRefs set to true follows attribute references down to the final colour value.
     */
    private val themeColor: Int by lazy {
        val value = TypedValue()
        theme.resolveAttribute(R.attr.colorPrimary, value, true)
        value.data
    }

    private val tabManager = TabSessionManager()
    private var tabSession: CustomTabsSession? = null

    private val disposables = CompositeDisposable()

    /**
     * Per-instance session key that ties broadcasts and registry entries to this flow; onCreate
     * swaps in the saved key after recreation, so a restored activity still matches results sent
     * for the original key.
     */
    private var authKey = UUID.randomUUID().toString()
    /**
     * Set only once the tab is opened, so the cancellation timer in onResume does not fire on the
     * first resume before any tab exists.
     */
    private var authStarted = false
    private var resumeTimer: Disposable? = null

    //----------------------------------------------------------------

    private fun buildAuthIntent(data: Uri?): Intent =
        Intent(this, AuthorizationActivity::class.java)
            .setData(data)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)

    //----------------------------------------------------------------
    // activity lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tabManager.connect(this)
        tabManager.setCallback(tabConnection)
        authStarted = savedInstanceState?.getBoolean(AUTH_STARTED_STATE) ?: false
        authKey = savedInstanceState?.getString(AUTH_KEY_STATE) ?: authKey

        // Without intent data (and not from the redirect server) this starts the SSO flow;
        // otherwise the intent carries the auth result and is handed back as the activity result.
        val fromRedirectServer = intent.getBooleanExtra(AUTH_FROM_REDIRECT_SERVER, false)
        if (intent.data == null && !fromRedirectServer) {
            // register task with auth handler
            AppComponentStore.appComponent.authSessionRegistry().addListener(authKey, taskId)

            // receive auth results for this session
            LocalBroadcastManager.getInstance(this).registerReceiver(
                authReceiver,
                IntentFilter(AUTH_RESULT_ACTION).apply { addDataScheme("perspective") }
            )
            // remove actionbar
            supportActionBar?.hide()
        }
        else {
            // Reached when a result intent created a fresh instance rather than reaching an
            // existing one through onNewIntent; the caller gets the data URI and any post-data
            // extra unchanged.
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Releases what onCreate and the tab callbacks acquired: the broadcast receiver, the Custom
     * Tabs service binding, pending redirect-service subscriptions and the cancellation timer.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(authReceiver)
        tabManager.disconnect(this)
        disposables.clear()
        resumeTimer?.dispose()
    }

    /**
     * Result intents are built with SINGLE_TOP and CLEAR_TOP, so an instance already in the task
     * receives them here and returns the new intent, with its data and extras, as the result.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(AUTH_STARTED_STATE, true)
        outState.putString(AUTH_KEY_STATE, authKey)
    }

    @SuppressLint("CheckResult")
    override fun onResume() {
        super.onResume()
        // don't start timer if haven't started authorize
        if (!authStarted) return

        // Each resume disposes the previous timer first, so only the latest return to the activity
        // is timed.
        if (!isFinishing) {
            // reset any active timers
            resumeTimer?.dispose()
            // after 1s, cancel auth and finish on the main thread
            resumeTimer = Observable.timer(1, TimeUnit.SECONDS).take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Drops this key's registration, undoing the addListener call made in onCreate
                    // before the result is cancelled.
                    AppComponentStore.appComponent.authSessionRegistry().removeListener(authKey)
                    setResult(RESULT_CANCELED)
                    finish()
                }
        }
    }

    //----------------------------------------------------------------
    // auth management
    private val authReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // fetch session key, discard if doesnt match activity state
            val sessionKey = intent.getStringExtra(AUTH_SESSION_EXTRA)
            // Broadcasts for another session, or with no key at all, are dropped; a missing key
            // reads as null, which never equals authKey.
            if (sessionKey != authKey) return

            // Relaunching itself instead of setting the result here routes the result through
            // onNewIntent, which sets it and finishes.
            startActivity(buildAuthIntent(intent.data))
        }
    }

    //----------------------------------------------------------------

    private val tabConnection = object : TabSessionManager.Callback {
        override fun onServiceDisconnected() {
            tabSession = null
        }

        override fun onServiceConnected(client: CustomTabsClient) {
            // An instance that only hands back a result is already finishing and opens no tab.
            if (isFinishing) return
            // Navigation events from this session go to NavigationCallback, which reorders the
            // registry when the tab is shown.
            val session = client.newSession(navigationCallback)
            tabSession = session

            val builder = CustomTabsIntent.Builder(session)
                .setToolbarColor(themeColor)

            val intent = builder.build()

            // A state query parameter sends the flow through the redirect service before the tab
            // opens; for example, a URL ending in ?state=abc observes state abc, while a URL
            // without state opens directly.
            val state = authUri.getQueryParameter("state")
            if (state != null) {
                launchWithState(intent, state, authUri)
            } else {
                openCustomTab(intent, authUri)
            }
        }

        // Unavailable results leave the flow waiting; the resume timer or a later broadcast still
        // ends it.
        private fun ignoreFailure(@Suppress("UNUSED_PARAMETER") error: AuthResult.Unavailable) {
            // just ignore/do not handle any failures from this authorize call
            return
        }

        private fun handlePayload(payload: AuthResult.Success) {
            // Redirect and Callback both relaunch this activity with the response URI and the
            // redirect-server flag, so onCreate or onNewIntent returns it as the result instead of
            // starting a new flow; Callback also carries its post data, and Start does nothing.
            when (val resp = payload.response) {
                is AuthResponse.Redirect -> {
                    val intent = buildAuthIntent(resp.uri)
                    // just spoof extra
                    intent.putExtra(AUTH_FROM_REDIRECT_SERVER, true)
                    // launch posts startActivity to Dispatchers.Main, the context of this
                    // activity's coroutine scope.
                    launch { startActivity(intent) }
                }
                is AuthResponse.Callback -> {
                    val intent = buildAuthIntent(resp.uri)
                    // just spoof extra
                    intent.putExtra(AUTH_FROM_REDIRECT_SERVER, true)
                    intent.putExtra(AUTH_POST_DATA, resp.data)

                    launch { startActivity(intent) }
                }
                is AuthResponse.Start -> {}
            }
        }

        private fun launchWithLocalPort(intent: CustomTabsIntent, response: AuthResult.Progress) {
            val builder = authUri.buildUpon()
            // calculate idp host from port
            val hostUri = Uri.parse("http://127.0.0.1:${response.port}")

            // check for idp
            authUri.getQueryParameter("idpUri")?.also { idpString ->
                val idpUri = Uri.parse(idpString.decodeUTF8())
                if (launchSso.matchesIdp(idpUri.toString())) {
                    val updated = resolveIdpUri(hostUri, idpUri)
                    val encoded = updated.toString().encodeUTF8()

                    // Uri.Builder has no way to replace one parameter, so the query is cleared and
                    // every parameter re-added with only idpUri swapped.
                    builder.clearQuery()

                    authUri.queryParameterNames.forEach { key ->
                        if (key == "idpUri") {
                            builder.appendQueryParameter(key, encoded)
                        } else {
                            builder.appendQueryParameter(key, authUri.getQueryParameter(key))
                        }
                    }
                }
            }

            // pass the local port and point at the application path's host, if known
            builder.appendQueryParameter("mobileAuthPort", "${response.port}")
            val appPathHostString = AppComponentStore.appComponent.applicationPaths()[applicationPath]
            appPathHostString?.let { Uri.parse(it) }?.also { uri ->
                builder.scheme(uri.scheme)
                builder.encodedAuthority(if (uri.port == -1) uri.host else "${uri.host}:${uri.port}")
            }

            // The tab is opened from the main dispatcher.
            launch {
                openCustomTab(intent, builder.build())
            }
        }

        private fun launchWithState(intent: CustomTabsIntent, state: String, uri: Uri) {
            // Kept in disposables so onDestroy cancels it; Progress rewrites the URL and opens the
            // tab, Success relaunches with the result, and Unavailable is ignored.
            disposables.add(services.authRedirectService()
                .observeAuth(state, uri)
                .subscribe({ response ->
                    when (response) {
                        is AuthResult.Progress -> {
                            launchWithLocalPort(intent, response)
                        }
                        is AuthResult.Success -> {
                            handlePayload(response)
                        }
                        is AuthResult.Unavailable -> {
                            ignoreFailure(response)
                        }
                    }
                }, {
                    // A failed authorize or IdP fetch cancels the auth, as the resume timer does.
                    launch {
                        AppComponentStore.appComponent.authSessionRegistry().removeListener(authKey)
                        setResult(RESULT_CANCELED)
                        finish()
                    }
                }))
        }

        private fun openCustomTab(intent: CustomTabsIntent, uri: Uri) {
            TabSessionManager.open(
                this@AuthorizationActivity,
                intent,
                uri,
                null
            )
            // Marks the flow as started, so the next onResume (the return from the tab) starts the
            // cancellation timer.
            authStarted = true
        }

        // supplies the SSO launch cookie to requests
        private inner class TabCookieJar : CookieJar {
            /**
             * Each request gets at most one cookie: the launch cookie parsed against the request
             * URL, or none when it is blank or does not parse for that URL, for example when its
             * domain does not match.
             */
            override fun loadForRequest(url: HttpUrl): List<Cookie> {
                val cookie = launchSso.cookie
                if (cookie.isNotBlank()) {
                    val parsedCookie = Cookie.parse(url, cookie)
                    if (parsedCookie != null) {
                        return listOf(parsedCookie)
                    }
                }
                return listOf()
            }

            override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
                // cookies from responses are ignored
            }
        }

        private fun resolveIdpUri(hostUri: Uri, original: Uri): Uri {
            // build client and fetch IdP form
            // the cookie jar supplies the launch cookie
            val client = services.okHttpClientBuilder().cookieJar(TabCookieJar())
                .build()

            val request = Request.Builder()
                .get()
                .url(original.toString())
                .build()

            // execute runs synchronously on the calling thread; only a 2xx response keeps its
            // body, and any other leaves resp null so the original URI is returned.
            val resp = FirebasePerfOkHttpClient.execute(client.newCall(request)).let { if (it.isSuccessful) it.body else null }

            // if successful, insert into cache and build updated IdP host
            val target = if (resp != null) {
                // the browser asks for it with the broker's own query added, so it is kept under
                // its path alone
                val cachePath = original.path.orEmpty()
                services.authRedirectService()
                    .deliverFile(cachePath, resp.bytes())

                hostUri.buildUpon().path(original.path).query(original.query).build()
                // return updated host uri, fall back to original
            } else original

            return target ?: original
        }
    }

    //----------------------------------------------------------------

    private inner class NavigationCallback : CustomTabsCallback() {
        @Suppress("SyntheticAccessor")
        override fun onNavigationEvent(navigationEvent: Int, extras: Bundle?) {
            // When the tab reports it has been shown, the registry moves this task to its end.
            if (navigationEvent == TAB_SHOWN) AppComponentStore.appComponent.authSessionRegistry().moveToEnd(taskId)
        }
    }

    private val navigationCallback = NavigationCallback()

    //----------------------------------------------------------------

    companion object {
        private const val AUTH_STARTED_STATE = "started"
        private const val AUTH_KEY_STATE = "auth_key"

        private const val SSO_LAUNCH_EXTRA = "LAUNCH_SSO"
        private const val APPLICATION_PATH_EXTRA = "APPLICATION_PATH"

        private const val AUTH_FROM_REDIRECT_SERVER = "AUTH_FROM_REDIRECT_SERVER"
        // Public so the caller can read the post data from the returned result intent.
        const val AUTH_POST_DATA = "AUTH_POST_DATA"
        private const val AUTH_SESSION_EXTRA = "auth_session_key"
        // A broadcast reaches authReceiver only with this action and a data URI whose scheme
        // matches the filter registered in onCreate.
        private const val AUTH_RESULT_ACTION = "com.garvozo.perspective.AUTH_RECEIVED_ACTION"

        fun createIntent(
            context: Context,
            launchSSO: RedirectLogic.Launch.SSO,
            appPath: ApplicationPath
        ): Intent {
            // The intent carries no data, so onCreate starts a new flow; both objects travel as
            // JSON strings and are parsed lazily by the activity.
            return Intent(context, AuthorizationActivity::class.java).also {
                it.putExtra(SSO_LAUNCH_EXTRA, launchSSO.toJson())
                it.putExtra(APPLICATION_PATH_EXTRA, appPath.toJson())
            }
        }
    }
}
