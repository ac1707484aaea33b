/*
 * Starts StandInGateway with a temporary one-project list on a port the gateway picks, and builds
 * the demo application's path from the port it reports. It can save that application through the
 * app component and open PerspectiveClientActivity on it. The calls go in the order
 * onStandInGateway, then saved if needed, then open; close stops the activity through its
 * lifecycle and then the gateway. The Page shadow records every script evaluated, which tests read
 * through scripts while waitUntil idles the main looper.
 */
package com.garvozo.perspective.ui.perspective;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.garvozo.perspective.AppComponentStore;
import com.garvozo.perspective.shared.model.ApplicationPath;
import com.garvozo.perspectiveapp.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import stubs.gateway.StandInGateway;

/**
 * The client screen of one application, opened on the stand-in gateway as the app opens it.
 */
final class ClientScreen implements AutoCloseable {
    final StandInGateway gateway;
    final ApplicationPath appPath;
    ActivityController<PerspectiveClientActivity> controller;
    PerspectiveClientActivity activity;

    private ClientScreen(StandInGateway gateway, ApplicationPath appPath) {
        this.gateway = gateway;
        this.appPath = appPath;
    }

    /** A gateway serving the project "demo" ("Demo Project"), and that application's path. */
    static ClientScreen onStandInGateway(String... gatewayArgs) throws Exception {
        Path projects = Files.createTempFile("projects", ".json");
        Files.writeString(projects, "[{\"name\": \"demo\", \"title\": \"Demo Project\"}]");
        // The four fixed arguments come first and the caller's follow. Port 0 leaves the choice of
        // port to the gateway, and httpPort reports the one it bound.
        String[] args = new String[gatewayArgs.length + 4];
        args[0] = "--projects";
        args[1] = projects.toString();
        args[2] = "--port";
        args[3] = "0";
        System.arraycopy(gatewayArgs, 0, args, 4, gatewayArgs.length);
        StandInGateway gateway = StandInGateway.start(args);
        return new ClientScreen(gateway, ApplicationPath.Companion.parse(
                "http://127.0.0.1:" + gateway.httpPort() + "/data/perspective/client/demo"));
    }

    /** Saves the application in the app's list, as adding it does. */
    ClientScreen saved() throws Exception {
        // runBlocking holds the test thread until the suspending newApp returns, so the
        // application is in the list before open.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                AppComponentStore.appComponent.applicationSave()
                        .newApp(appPath.getGatewayPath(), appPath.getProjectName(), continuation));
        return this;
    }

    /** Opens the client screen with the intent the app uses, and waits until it loads the page. */
    ClientScreen open() {
        Application app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(PerspectiveClientActivity.class,
                PerspectiveClientActivity.Companion.createIntent(app, appPath));
        activity = controller.create().start().resume().visible().get();
        return this;
    }

    WebView webView() {
        return activity.findViewById(R.id.webView);
    }

    ShadowWebView shadowWebView() {
        return shadowOf(webView());
    }

    /** Every script the app ran in the page (with {@code @Config(shadows = ClientScreen.Page.class)}). */
    List<String> scripts() {
        // Extract returns a Page only when the test class lists ClientScreen.Page in @Config;
        // otherwise this cast throws ClassCastException.
        return ((Page) Shadow.extract(webView())).scripts;
    }

    /** Robolectric's WebView, keeping every script rather than the last one only. */
    @Implements(WebView.class)
    public static class Page extends ShadowWebView {
        /**
         * A copy-on-write list lets tests stream over the scripts while new ones are added,
         * without ConcurrentModificationException.
         */
        final List<String> scripts = new CopyOnWriteArrayList<>();

        @Override
        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            // Calling super keeps ShadowWebView's record of the last script, which
            // getLastEvaluatedJavascript reads.
            super.evaluateJavascript(script, callback);
        }
    }

    /** The object the page reaches as window.PerspectiveNative. */
    ActionBridge bridge() {
        // The bridge is found under the same interface name the client registers it with.
        return (ActionBridge) shadowWebView().getJavascriptInterface(PerspectiveClient.JS_INTERFACE);
    }

    /** Runs the main looper until the condition holds (background work posts to it). */
    static void waitUntil(BooleanSupplier condition) {
        // Waits at most 30 seconds, idling the main looper and sleeping 20 ms between checks.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Override
    public void close() {
        // An activity that was never opened or is already destroyed is left alone; the gateway is
        // closed in every case.
        if (controller != null && !activity.isDestroyed()) controller.pause().stop().destroy();
        gateway.close();
    }
}
