/*
 * Robolectric tests for the Perspective client screen, each built through ClientScreen on the
 * gateway from onStandInGateway. Most tests open the application, wait until the WebView has
 * loaded its client URL, and then call the page bridge's launchAction or onLifecycleEvent with
 * JSON strings. They then check what follows: the vibrator, the scripts sent back to the page,
 * dialogs, the error and loading views, or whether the activity is finishing. WebView callbacks
 * are driven by hand through the shadow's WebViewClient. Where a test must show that nothing more
 * happens, the main looper is idled in a short loop. The last test starts from DeepLinkActivity
 * and checks only the intent it forwards.
 */
package com.garvozo.perspective.ui.perspective;

import static com.garvozo.perspective.ui.perspective.ClientScreen.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garvozo.perspective.AppComponentStore;
import com.garvozo.perspective.shared.model.ApplicationPath;
import com.garvozo.perspective.ui.DeepLinkActivity;
import com.garvozo.perspectiveapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Opening an application shows its page and the page's bridge answers it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ClientScreen.Page.class)
public class PerspectiveClientTest {
    /**
     * Each test assigns this before its first assertion so tearDown can close the screen even
     * after a failure.
     */
    private ClientScreen screen;

    @After
    public void tearDown() {
        // The field stays null in perspectiveLinkOpensThatApplication, which never builds a
        // screen.
        if (screen != null) screen.close();
    }

    /**
     * Applies saved() before open(), then blocks until the WebView's last loaded URL is the client
     * URL, so bridge calls that follow act on a page that has loaded.
     */
    private ClientScreen openSaved() throws Exception {
        screen = ClientScreen.onStandInGateway().saved().open();
        // The client URL is the receiver, so a null last URL, before anything loads, compares
        // false instead of throwing.
        waitUntil(() -> screen.appPath.getClientUrl().equals(screen.shadowWebView().getLastLoadedUrl()));
        return screen;
    }

    @Test
    public void openingASavedApplicationLoadsItsClientUrlAndRegistersTheBridge() throws Exception {
        openSaved();

        assertEquals("http://127.0.0.1:" + screen.gateway.httpPort() + "/data/perspective/client/demo",
                screen.shadowWebView().getLastLoadedUrl());
        assertNotNull(screen.bridge());
        assertTrue(screen.webView().getSettings().getJavaScriptEnabled());
    }

    @Test
    public void vibrateActionVibratesForItsDuration() throws Exception {
        openSaved();

        // An action is JSON whose type names the native action and whose config holds its
        // parameters, here a duration of 250 ms.
        screen.bridge().launchAction("{\"type\":\"native/vibrate\",\"config\":{\"duration\":250}}");

        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // The action takes effect asynchronously, so the test polls the shadow Vibrator's recorded
        // duration instead of asserting at once.
        waitUntil(() -> shadowOf(vibrator).getMilliseconds() == 250);
    }

    @Test
    public void runningConnectedSendsTheDeviceIdToThePage() throws Exception {
        openSaved();
        // Reads the same device id through the app component, so the expected script can be built
        // from it.
        String deviceId = AppComponentStore.appComponent.deviceId().getDeviceId().blockingGet();

        screen.bridge().onLifecycleEvent("running-connected");

        // Matching with endsWith lets the check pass whatever prefix the client puts before the
        // window.onNativeResult call.
        String expected = "window.onNativeResult({\"type\":\"native/deviceId\",\"data\":{\"id\":\"" + deviceId
                + "\",\"type\":\"android\"},\"config\":{}})";
        waitUntil(() -> screen.scripts().stream().anyMatch(script -> script.endsWith(expected)));

        // The page connects again (a reconnect or a reload): it gets the id again, once.
        screen.bridge().onLifecycleEvent("running-disconnected");
        screen.bridge().onLifecycleEvent("running-connected");
        // At least two sends must appear, one for each connected event.
        waitUntil(() -> screen.scripts().stream().filter(script -> script.endsWith(expected)).count() >= 2);
        // After the second send is seen, the loop idles the looper for about 200 ms (10 rounds of
        // 20 ms), so a late third send would be counted before the exact check.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Exactly two: a disconnect followed by a connect resends the id once, with no duplicate.
        assertEquals(2, screen.scripts().stream().filter(script -> script.endsWith(expected)).count());
    }

    @Test
    public void unknownActionTypeShowsItsError() throws Exception {
        openSaved();

        // The type is one the client has no handler for.
        screen.bridge().launchAction("{\"type\":\"native/teleport\",\"config\":{}}");

        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title carries the unknown type verbatim, and the message asks for an upgrade.
        assertEquals("Unknown Native Action native/teleport",
                ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("Upgrade app to latest version and try again",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void badConfigShowsTheFieldsInError() throws Exception {
        openSaved();

        // The config has enable but no filter, so the message names the failing field in the form
        // "field: reason".
        screen.bridge().launchAction("{\"type\":\"native/bluetooth\",\"config\":{\"enable\":true}}");

        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Bad Config for native/bluetooth",
                ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("filter: Missing or bad filter config",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void unreachableGatewayShowsTheNoGatewayView() throws Exception {
        // The screen is built without open(), so the gateway can be shut down before the first
        // load.
        screen = ClientScreen.onStandInGateway();
        // With the gateway closed, its port refuses the client's connection.
        screen.gateway.close();
        screen.open();

        View errorView = screen.activity.findViewById(R.id.errorView);
        waitUntil(() -> errorView.getVisibility() == View.VISIBLE);
        assertEquals(screen.activity.getString(R.string.client_error_no_gateway),
                ((TextView) screen.activity.findViewById(R.id.errorMessage)).getText().toString());
        // While the error shows, the loading view is gone rather than left spinning.
        assertEquals(View.GONE, screen.activity.findViewById(R.id.loadingView).getVisibility());
    }

    @Test
    public void pageWhoseMainFrameFailedKeepsItsErrorViewUntilTryAgainLoadsIt() throws Exception {
        openSaved();
        WebView webView = screen.webView();
        String url = screen.shadowWebView().getLastLoadedUrl();

        // As Android's WebView reports a main frame whose connection dropped: started, error, finished.
        WebViewClient client = screen.shadowWebView().getWebViewClient();
        client.onPageStarted(webView, url, null);
        client.onReceivedError(webView, new MainFrameRequest(url), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_CONNECT;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_CONNECTION_RESET";
            }
        });
        client.onPageFinished(webView, url);
        // Twenty rounds of about 20 ms give any delayed handler time to run, so the assertions
        // show the error view stays up instead of being cleared by onPageFinished.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        View errorView = screen.activity.findViewById(R.id.errorView);
        assertEquals(View.VISIBLE, errorView.getVisibility());
        // A failed main frame shows the no-application message, not the no-gateway message from
        // the unreachable-gateway test.
        assertEquals(screen.activity.getString(R.string.client_error_no_application),
                ((TextView) screen.activity.findViewById(R.id.errorMessage)).getText().toString());

        // The gateway answers again: the next load of the page succeeds.
        screen.shadowWebView().performSuccessfulPageLoadClientCallbacks();
        // Retry reloads the page; because the shadow now reports a successful load, both the error
        // and the loading views must end up GONE.
        screen.activity.findViewById(R.id.retryButton).performClick();
        waitUntil(() -> errorView.getVisibility() == View.GONE
                && screen.activity.findViewById(R.id.loadingView).getVisibility() == View.GONE);
    }

    /** The request for a page's main frame. */
    private static final class MainFrameRequest implements WebResourceRequest {
        /**
         * Parsed once in the constructor and returned as is by getUrl.
         */
        private final Uri url;

        MainFrameRequest(String url) {
            this.url = Uri.parse(url);
        }

        @Override
        public Uri getUrl() {
            return url;
        }

        @Override
        public boolean isForMainFrame() {
            // Always true, so the error reaches the client as a failure of the page itself rather
            // than of a subresource.
            return true;
        }

        @Override
        public boolean isRedirect() {
            return false;
        }

        @Override
        public boolean hasGesture() {
            return false;
        }

        @Override
        public String getMethod() {
            return "GET";
        }

        @Override
        public java.util.Map<String, String> getRequestHeaders() {
            return java.util.Collections.emptyMap();
        }
    }

    @Test
    public void exitAsksWithTheProjectTitleThenFinishes() throws Exception {
        openSaved();

        // With confirm true the client asks first, using the project's title ("Demo Project") in
        // the question.
        screen.bridge().launchAction("{\"type\":\"native/exitProject\",\"config\":{\"confirm\":true}}");

        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Exit Demo Project?", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // Nothing finishes until the dialog is answered.
        assertFalse(screen.activity.isFinishing());

        // The positive button confirms the exit.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(screen.activity::isFinishing);
    }

    @Test
    public void exitWithoutConfirmFinishesAtOnce() throws Exception {
        openSaved();

        screen.bridge().launchAction("{\"type\":\"native/exitProject\",\"config\":{\"confirm\":false}}");

        waitUntil(screen.activity::isFinishing);
        // With confirm false the activity finishes without ever showing a dialog.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void anUnsavedApplicationShowsItsPageAndOffersSave() throws Exception {
        // No saved() call, so the application opens unsaved.
        screen = ClientScreen.onStandInGateway().open();
        // Makes the shadow WebView report page started and finished on the next load; the first
        // load ran without those callbacks.
        screen.shadowWebView().performSuccessfulPageLoadClientCallbacks();
        // reload, now with the page's load events
        screen.activity.findViewById(R.id.retryButton).performClick();

        // The Save offer appears as a snackbar action once the page has loaded.
        waitUntil(() -> screen.activity.findViewById(R.id.snackbar_action) != null);
        assertEquals(View.GONE, screen.activity.findViewById(R.id.loadingView).getVisibility());
        assertEquals(View.GONE, screen.activity.findViewById(R.id.errorView).getVisibility());
        // Clicking the action saves the application.
        screen.activity.findViewById(R.id.snackbar_action).performClick();

        // The save is confirmed by looking the path up in the repository until it is found.
        waitUntil(() -> AppComponentStore.appComponent.applicationsRepository()
                .findApplicationByPath(screen.appPath).blockingGet() != null);
    }

    @Test
    public void perspectiveLinkOpensThatApplication() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(DeepLinkActivity.class,
                DeepLinkActivity.Companion.createIntent(app, Uri.parse("perspective://gw.example:8088/demo/main"))).setup();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PerspectiveClientActivity.class.getName(), started.getComponent().getClassName());
        // The application path travels as JSON in the APPLICATION_PATH extra.
        ApplicationPath opened = ApplicationPath.Companion.fromJson(started.getStringExtra("APPLICATION_PATH"));
        assertEquals("http://gw.example:8088/data/perspective/client/demo/main", opened.getClientUrl());
    }
}
