/*
 * Robolectric tests of federated sign-in. The client page's login links are handed to
 * AuthorizationActivity for a result, and that activity opens the URL in a Custom Tab of the
 * browser that installBrowser registers. The test then plays the browser with HttpURLConnection
 * against the local gateway, following Location headers and each page's first link. Where the flow
 * ends, the test delivers the result either as an app link to AuthSessionActivity or as the intent
 * AuthorizationActivity starts on itself, and passes it back to the client screen through
 * receiveResult. Other tests cover cancellation, chunked form payloads, IgnitionIdpActivity's
 * in-WebView flow and ChunkedBrokerHandler called directly. One default CookieManager shared by
 * every connection keeps gateway sessions alive from step to step.
 */
package com.garvozo.perspective.ui.perspective;

import static com.garvozo.perspective.ui.perspective.ClientScreen.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.browser.customtabs.CustomTabsService;
import androidx.browser.customtabs.CustomTabsSessionToken;

import com.garvozo.perspective.shared.RedirectLogic;
import com.garvozo.perspective.shared.broker.ChunkedBrokerHandler;
import com.garvozo.perspective.ui.AuthSessionActivity;
import com.garvozo.perspectiveapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Signing in through the gateway's federated login in the browser. The browser is a
 * Custom Tabs service registered on Robolectric's package manager, its tab is the recorded activity
 * start, and the test follows that tab's redirects on localhost as the browser would.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * The package of the registered browser; openAuthorization recognises the tab intent by this
     * package.
     */
    private static final String BROWSER = "org.example.browser";
    /**
     * Captures an href value without its quotes; follow and browse use only the first match on a
     * page.
     */
    private static final Pattern HREF = Pattern.compile("href=\"([^\"]+)\"");
    /**
     * The markup the gateway page carries once the session is signed in.
     */
    private static final String SIGNED_IN = "<p id=\"session\">Signed in</p>";

    private Application app;
    private ClientScreen screen;
    /**
     * The last AuthorizationActivity built, kept so tests can drive its lifecycle and tearDown can
     * destroy it.
     */
    private ActivityController<AuthorizationActivity> auth;

    @Before
    public void installBrowser() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Installed before any request, so every HttpURLConnection shares cookies and a session
        // set on one step survives to the next; tearDown resets it to null.
        CookieHandler.setDefault(new CookieManager()); // the browser's and the pages' cookies
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName browser = new ComponentName(BROWSER, BROWSER + ".Browser");
        // A browser activity with a default, browsable VIEW filter for http and https, so the
        // client can resolve a browser for sign-in links.
        packages.addActivityIfNotPresent(browser);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addCategory(Intent.CATEGORY_BROWSABLE);
        view.addDataScheme("http");
        view.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, view);
        ComponentName tabs = new ComponentName(BROWSER, BROWSER + ".Tabs");
        // A service answering the Custom Tabs connection action marks the same package as a Custom
        // Tabs provider.
        packages.addServiceIfNotPresent(tabs);
        packages.addIntentFilterForService(tabs, new IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION));
        // Binding the Custom Tabs intent for that package connects to a BrowserTabs binder, which
        // accepts every session.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage(BROWSER), tabs,
                new BrowserTabs().onBind(null));
    }

    @After
    public void tearDown() {
        CookieHandler.setDefault(null);
        // Destroys the sign-in activity only if it still exists, since the activity may already be
        // gone by the time the test ends.
        if (auth != null && !auth.get().isDestroyed()) auth.pause().stop().destroy();
        if (screen != null) screen.close();
    }

    @Test
    public void identityProviderSignInThroughTheLocalServerEndsWithTheClientPageSignedIn() throws Exception {
        String base = openClient();
        // The login-idp link is read from the client page's own markup, not built by the test.
        ShadowActivity.IntentForResult request = pageNavigatesTo(base + link("login-idp"));

        Uri tab = openAuthorization(request.intent);
        // The URL the tab opens carries a mobileAuthPort query parameter.
        assertNotNull(tab.getQueryParameter("mobileAuthPort"));
        // The browse result is unused, because the result comes back through the intent that
        // finishAuthorization picks up.
        browse(tab.toString());

        String loaded = returnToClient(request);
        // The client then loads a broker callback URL under the gateway's base.
        assertTrue(loaded, loaded.startsWith(base + "/data/federate/broker/callback/"));
        assertTrue(page(loaded).contains(SIGNED_IN));
    }

    @Test
    public void appLinkSignInDeliversItsTokenToTheWaitingActivity() throws Exception {
        String base = openClient();
        // A login without state, whose redirect is the percent-encoded
        // /data/perspective/client/demo.
        String login = base + "/data/federate/broker/login?redirect=%2Fdata%2Fperspective%2Fclient%2Fdemo";
        ShadowActivity.IntentForResult request = pageNavigatesTo(login);

        Uri tab = openAuthorization(request.intent);
        assertEquals("without state the login opens unchanged", login, tab.toString());
        // With no state the flow ends on an app link instead of an http URL, which stops browse.
        String appLink = browse(tab.toString());
        assertTrue(appLink, appLink.startsWith("perspective://auth-redirect?token="));
        // Opening the app link in AuthSessionActivity stands in for the system delivering it; the
        // waiting AuthorizationActivity then starts its own intent, which returnToClient collects.
        Robolectric.buildActivity(AuthSessionActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(appLink))).setup();

        String loaded = returnToClient(request);
        // The callback is the token appended to the callback path; a token t1, for example, gives
        // base + /data/federate/broker/callback/t1.
        assertEquals(base + "/data/federate/broker/callback/" + Uri.parse(appLink).getQueryParameter("token"), loaded);
        // get leaves redirects unfollowed, so the callback's 302 is seen directly.
        assertEquals(302, get(loaded).getResponseCode());
    }

    @Test
    public void chunkedFormReassemblesAPayloadOfSeveralChunks() throws Exception {
        // The arguments select the chunk form with 8-byte chunks, so the payload spans several
        // pages.
        screen = ClientScreen.onStandInGateway("--broker-form", "chunk", "--broker-chunk-size", "8");
        String base = screen.appPath.getGatewayPath().getUrl();
        String login = base + "/data/federate/broker/login?state=chunky";

        // The intent is built directly with the login URL and the gateway base rather than taken
        // from a page link.
        Uri tab = openAuthorization(AuthorizationActivity.Companion.createIntent(app,
                new RedirectLogic.Launch.SSO(login, base, "", false), screen.appPath));
        browse(tab.toString());

        ShadowActivity result = finishAuthorization();
        // The result names the callback path, and the form body travels as AUTH_POST_DATA bytes.
        assertEquals("/data/federate/callback/saml", result.getResultIntent().getData().toString());
        String body = new String(result.getResultIntent().getByteArrayExtra(AuthorizationActivity.AUTH_POST_DATA), StandardCharsets.UTF_8);
        // The reassembled body is a hex token followed by the state given in the login, chunky.
        assertTrue(body, body.matches("token=[0-9a-f]+&RelayState=chunky"));
    }

    @Test
    public void comingBackWithoutAResultCancels() throws Exception {
        screen = ClientScreen.onStandInGateway();
        String base = screen.appPath.getGatewayPath().getUrl();
        openAuthorization(AuthorizationActivity.Companion.createIntent(app,
                new RedirectLogic.Launch.SSO(base + "/data/federate/broker/login?state=s1", base, "", false), screen.appPath));

        // Pausing and resuming with no result coming back is what returning from the tab without
        // finishing looks like.
        auth.pause().resume();

        waitUntil(auth.get()::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(auth.get()).getResultCode());
    }

    @Test
    public void chunkPageCarriesItsStateEncodedInTheNextChunksLink() {
        ChunkedBrokerHandler handler = new ChunkedBrokerHandler(state -> "http://localhost:8088");
        String html = handler.handleRequest("http://127.0.0.1:8800/data/federate/broker/chunk?s=it%27s&d=AA&t=2").getHtml();
        // The next chunk's link carries the state in its path, percent-encoded again as it%27s, on
        // the lambda's base.
        assertTrue(html, html.contains("href=\"http://localhost:8088/data/federate/broker/chunk/it%27s\""));
    }

    @Test
    public void unreachableIdentityProviderCancelsTheSignIn() throws Exception {
        screen = ClientScreen.onStandInGateway();
        String base = screen.appPath.getGatewayPath().getUrl();
        String idpHost;
        // A socket on port 0 takes a free port; closing it at once leaves that port with nothing
        // listening, so connections to it are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            idpHost = "http://127.0.0.1:" + closed.getLocalPort();
        }
        // The idpUri parameter points the login at that dead host.
        String login = base + "/data/federate/broker/login?state=s3&idpUri="
                + URLEncoder.encode(idpHost + "/data/saml/sso/standin", "UTF-8");
        // Built with setup and no tab lookup; the refused connection alone must make the activity
        // finish.
        auth = Robolectric.buildActivity(AuthorizationActivity.class, AuthorizationActivity.Companion.createIntent(app,
                new RedirectLogic.Launch.SSO(login, idpHost, "", false), screen.appPath)).setup();

        waitUntil(auth.get()::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(auth.get()).getResultCode());
    }

    @Test
    public void resultIntentIsHandedBackWithoutTouchingTheTab() {
        Intent result = new Intent(Intent.ACTION_VIEW, Uri.parse("perspective://auth-redirect?token=t1"));
        // The start intent already carries the auth-redirect app link.
        auth = Robolectric.buildActivity(AuthorizationActivity.class, result).setup();
        // Idling runs the work the activity posted during setup, before the result is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(auth.get()).getResultCode());
        // The result is handed back unchanged, with RESULT_OK and the same data.
        assertEquals(result.getData(), shadowOf(auth.get()).getResultIntent().getData());
    }

    @Test
    public void idpScreenWithoutAnIdpLinkLoadsNothing() {
        // The login has no idpUri, and the last SSO flag is true.
        ActivityController<IgnitionIdpActivity> idpScreen = Robolectric.buildActivity(IgnitionIdpActivity.class,
                IgnitionIdpActivity.Companion.createIntent(app, new RedirectLogic.Launch.SSO(
                        "http://localhost:8088/data/federate/broker/login", "http://localhost:8088", "", true))).setup();

        // A null last URL means the WebView was never asked to load anything.
        assertNull(shadowOf((WebView) idpScreen.get().findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void gatewayHostedIdpReturnsTheCallbackThatSignsTheClientIn() throws Exception {
        screen = ClientScreen.onStandInGateway();
        String base = screen.appPath.getGatewayPath().getUrl();
        ActivityController<IgnitionIdpActivity> idpScreen = Robolectric.buildActivity(IgnitionIdpActivity.class,
                IgnitionIdpActivity.Companion.createIntent(app, new RedirectLogic.Launch.SSO(base + link("login-idp"), base, "", true))).setup();
        WebView webView = idpScreen.get().findViewById(R.id.webView);
        String url = shadowOf(webView).getLastLoadedUrl();
        // The screen's WebView starts at the gateway's SAML SSO page.
        assertTrue(url, url.startsWith(base + "/data/saml/sso/standin?"));

        // the IdP's pages load in the screen's WebView until it hands a URL back
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Each round follows one redirect or link over HTTP, then asks the client whether it takes
        // over that URL; the first URL it takes over is the result checked below.
        do url = follow(url); while (!client.shouldOverrideUrlLoading(webView, url));

        ShadowActivity result = shadowOf(idpScreen.get());
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertEquals(url, result.getResultIntent().getDataString());
        // The IDP_RESULT_EXTRA flag marks the result as coming from this screen.
        assertTrue(result.getResultIntent().getBooleanExtra(PerspectiveClientImpl.IDP_RESULT_EXTRA, false));
        // Loading the returned URL, with redirects followed, reaches the signed-in page.
        assertTrue("the client loads it", page(url).contains(SIGNED_IN));
    }

    /** Opens the saved application and returns its gateway's base URL. */
    private String openClient() throws Exception {
        screen = ClientScreen.onStandInGateway().saved().open();
        // Blocks until the client URL has loaded, so the page links read afterwards come from a
        // live page.
        waitUntil(() -> screen.appPath.getClientUrl().equals(screen.shadowWebView().getLastLoadedUrl()));
        return screen.appPath.getGatewayPath().getUrl();
    }

    /** The page follows a link: the client hands sign-ins to AuthorizationActivity. */
    private ShadowActivity.IntentForResult pageNavigatesTo(String url) {
        // True means the client takes the navigation over instead of letting the WebView load it.
        assertTrue(screen.shadowWebView().getWebViewClient().shouldOverrideUrlLoading(screen.webView(), url));
        AtomicReference<ShadowActivity.IntentForResult> request = new AtomicReference<>();
        // updateAndGet keeps the first non-null request, so a later poll cannot overwrite it with
        // null; each get call consumes one started intent.
        waitUntil(() -> request.updateAndGet(r -> r != null ? r : shadowOf(screen.activity).getNextStartedActivityForResult()) != null);
        assertEquals(AuthorizationActivity.class.getName(), request.get().intent.getComponent().getClassName());
        return request.get();
    }

    /** Starts the sign-in screen and returns the URL its Custom Tab opens. */
    private Uri openAuthorization(Intent intent) {
        // setup runs create, start and resume, during which the activity launches the tab.
        auth = Robolectric.buildActivity(AuthorizationActivity.class, intent).setup();
        // Picks the VIEW intent aimed at the browser package and skips any other started intents.
        Intent tab = nextStarted(i -> Intent.ACTION_VIEW.equals(i.getAction()) && BROWSER.equals(i.getPackage()));
        return tab.getData();
    }

    /** Hands the intent the sign-in screen starts on itself back to it, as the system does. */
    private ShadowActivity finishAuthorization() {
        // The intent the sign-in screen addressed to its own class once the flow came back.
        Intent back = nextStarted(i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(AuthorizationActivity.class.getName()));
        // newIntent delivers that intent to the existing activity, which then sets its result.
        auth.newIntent(back);
        ShadowActivity result = shadowOf(auth.get());
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        // The intent's string becomes the failure message, which helps when the data is missing.
        assertNotNull(String.valueOf(back), result.getResultIntent().getData());
        return result;
    }

    /** Returns the sign-in's result to the client screen and gives the URL the page then loads. */
    private String returnToClient(ShadowActivity.IntentForResult request) {
        ShadowActivity result = finishAuthorization();
        // Records the current URL so the wait below can notice a new load.
        String before = screen.shadowWebView().getLastLoadedUrl();
        // receiveResult replays onActivityResult with the original request's intent.
        shadowOf(screen.activity).receiveResult(request.intent, result.getResultCode(), result.getResultIntent());
        waitUntil(() -> !before.equals(screen.shadowWebView().getLastLoadedUrl()));
        return screen.shadowWebView().getLastLoadedUrl();
    }

    private Intent nextStarted(Predicate<Intent> wanted) {
        AtomicReference<Intent> found = new AtomicReference<>();
        waitUntil(() -> {
            // Drains started intents in order; an intent that doesn't match is dropped for good,
            // and the outer wait keeps polling until one does.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (wanted.test(i)) {
                    found.set(i);
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    /**
     * Plays the browser: follows redirects and each page's link until the way leaves http, a page
     * has no link or the server refuses; returns the last URL.
     */
    private static String browse(String url) throws IOException {
        // Capped at 40 steps so a redirect loop ends; the http prefix also matches https, and any
        // other scheme, such as an app link, stops the walk.
        for (int step = 0; step < 40 && url.startsWith("http"); step++) {
            String next = follow(url);
            // A null from follow is a dead end, so the current URL is the result.
            if (next == null) return url;
            url = next;
        }
        return url;
    }

    /** The URL the browser goes to next from this one: its redirect or its page's first link; null if none. */
    private static String follow(String url) throws IOException {
        HttpURLConnection connection = get(url);
        String location = connection.getHeaderField("Location");
        if (location != null) return URI.create(url).resolve(location).toString();
        // A response that is neither a redirect nor 200 ends the walk.
        if (connection.getResponseCode() != 200) return null;
        Matcher link = HREF.matcher(body(connection));
        // Only the first link counts, and &amp; is unescaped because the href comes from HTML.
        return link.find() ? URI.create(url).resolve(link.group(1).replace("&amp;", "&")).toString() : null;
    }

    /** The page a WebView shows for the URL, redirects followed. */
    private static String page(String url) throws IOException {
        // A plain connection follows redirects by default, unlike get.
        return body((HttpURLConnection) new URL(url).openConnection());
    }

    /** The client page's link of this id, as the page has it. */
    private String link(String id) throws IOException {
        // The pattern matches only where the id attribute comes directly before href in the page
        // markup.
        Matcher link = Pattern.compile("id=\"" + id + "\" href=\"([^\"]+)\"").matcher(page(screen.appPath.getClientUrl()));
        assertTrue(link.find());
        return link.group(1).replace("&amp;", "&");
    }

    private static String body(HttpURLConnection connection) throws IOException {
        // getInputStream throws IOException for error status codes, and the stream is closed after
        // it is read.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static HttpURLConnection get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects stay off so that follow can read and resolve Location itself.
        connection.setInstanceFollowRedirects(false);
        // Reading the response code sends the request, so callers get a connection that has
        // already been answered.
        connection.getResponseCode();
        return connection;
    }

    /** The browser's Custom Tabs service: it accepts every session. */
    static final class BrowserTabs extends CustomTabsService {
        /**
         * Warmup, sessions, URL hints and visual updates all succeed; messaging, relationship
         * validation and file transfer are declined, and extra commands return null.
         */
        @Override protected boolean warmup(long flags) { return true; }
        @Override protected boolean newSession(CustomTabsSessionToken session) { return true; }
        @Override protected boolean mayLaunchUrl(CustomTabsSessionToken session, Uri url, Bundle extras, List<Bundle> otherLikelyBundles) { return true; }
        @Override protected Bundle extraCommand(String commandName, Bundle args) { return null; }
        @Override protected boolean updateVisuals(CustomTabsSessionToken session, Bundle bundle) { return true; }
        @Override protected boolean requestPostMessageChannel(CustomTabsSessionToken session, Uri postMessageOrigin) { return false; }
        @Override protected int postMessage(CustomTabsSessionToken session, String message, Bundle extras) { return RESULT_FAILURE_DISALLOWED; }
        @Override protected boolean validateRelationship(CustomTabsSessionToken session, int relation, Uri origin, Bundle extras) { return false; }
        @Override protected boolean receiveFile(CustomTabsSessionToken session, Uri uri, int purpose, Bundle extras) { return false; }
    }
}
