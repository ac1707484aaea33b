/*
 * Robolectric tests of the barcode scanner screen, using the TestCamera shadows that setUp
 * installs so that captured frames carry a chosen grey image. Some tests start a scan from the
 * client page through its PerspectiveNative bridge and hand the scanner's result back to the
 * client by hand; others open BarcodeScannerActivity directly through openScanner. startCamera
 * must follow the activity's setup, because it fires the TextureView surface listener that the
 * activity registered. waitUntil keeps idling the main looper, because decoding, database reads
 * and bridge calls finish on other threads and post back to it.
 */
package com.garvozo.perspective.ui.barcodescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garvozo.perspective.AppComponentStore;
import com.garvozo.perspective.data.db.BarcodeViewConfig;
import com.garvozo.perspective.shared.model.ApplicationPath;
import com.garvozo.perspective.ui.perspective.ActionBridge;
import com.garvozo.perspective.ui.perspective.PerspectiveClientActivity;
import com.garvozo.perspectiveapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import arrow.core.Either;
import io.reactivex.subscribers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestCamera.Manager.class, TestCamera.Device.class, TestCamera.Session.class, TestCamera.Frame.class})
public class BarcodeScannerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The package manager shadow reports no features unless they are set, so the camera
        // feature is declared before any activity is built.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        // This registers back camera "0" and resets TestCamera's static frame, semaphore and
        // in-use flag. Because they are static, a value left by one test would otherwise carry
        // into the next.
        TestCamera.install(app.getSystemService(CameraManager.class));
    }

    @Test
    public void qrCodeInsideTheBoxIsDecodedIntoThePagesResult() throws Exception {
        String text = "https://gw.example:8088/data/perspective/client/demo";
        // The code is 160 px square at (240,160), so it spans x 240..399 and y 160..319, and its
        // centre (320,240) is exactly the centre of the 640x480 frame.
        TestCamera.frame = TestCamera.frameWithQrCode(text, 240, 160, 160);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ApplicationPath appPath = ApplicationPath.Companion.parse("http://127.0.0.1:1/data/perspective/client/demo");
        PerspectiveClientActivity client = Robolectric.buildActivity(PerspectiveClientActivity.class,
                PerspectiveClientActivity.Companion.createIntent(app, appPath)).setup().get();
        WebView webView = client.findViewById(R.id.webView);
        // This is the object the client registered on the WebView under PerspectiveNative; calling
        // its methods plays the part of the page's script.
        ActionBridge page = (ActionBridge) shadowOf(webView).getJavascriptInterface("PerspectiveNative");

        page.launchAction("{\"type\":\"native/barcode\",\"config\":{\"type\":\"QR_CODE\",\"uuid\":\"page-1\"}}");
        // The page's request reaches the client asynchronously, so the test polls until the client
        // has started an activity for a result.
        waitUntil(() -> shadowOf(client).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult scan = shadowOf(client).getNextStartedActivityForResult();
        // The scanner is built from the exact intent the client sent, so the config from the page
        // reaches it unchanged.
        BarcodeScannerActivity scanner = Robolectric.buildActivity(BarcodeScannerActivity.class, scan.intent).setup().get();
        startCamera(scanner);
        waitUntil(scanner::isFinishing);
        // Robolectric does not pass results between activities, so the scanner's result code and
        // intent are delivered to the client by hand, as the system would.
        shadowOf(client).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // The client reports to the page by evaluating JavaScript; the result counts as arrived
        // once the last evaluated script mentions barcodeType.
        waitUntil(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains("barcodeType"));

        String result = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(result, result.contains("\"text\":\"" + text + "\""));
        // The QR_CODE format is reported to the page under the lowercase name qrcode.
        assertTrue(result, result.contains("\"barcodeType\":\"qrcode\""));
    }

    @Test
    public void scanResultReachesThePageAfterTheClientIsRecreated() {
        ApplicationPath appPath = ApplicationPath.Companion.parse("http://127.0.0.1:1/data/perspective/client/demo");
        ActivityController<PerspectiveClientActivity> controller = Robolectric.buildActivity(
                PerspectiveClientActivity.class, PerspectiveClientActivity.Companion.createIntent(app, appPath)).setup();
        WebView webView = controller.get().findViewById(R.id.webView);
        ((ActionBridge) shadowOf(webView).getJavascriptInterface("PerspectiveNative"))
                .launchAction("{\"type\":\"native/barcode\",\"config\":{\"type\":\"CODE128\",\"uuid\":\"page-5\"}}");
        waitUntil(() -> shadowOf(controller.get()).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult scan = shadowOf(controller.get()).getNextStartedActivityForResult();

        // recreate() replaces the activity that started the scan with a new instance, so the
        // result below goes to an instance that never made the request. The client must still
        // route the result to the page.
        controller.recreate();
        // The result is built here rather than taken from a scanner: the data extra carries the
        // text and the type extra carries the format name, the same extra that
        // codabarIsReportedAsCodabar reads from a real scan.
        shadowOf(controller.get()).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", "LOT-42").putExtra("type", "code128"));
        // Recreation inflated a new view tree, so the WebView is looked up again instead of
        // reusing the old reference.
        WebView recreated = controller.get().findViewById(R.id.webView);
        waitUntil(() -> String.valueOf(shadowOf(recreated).getLastEvaluatedJavascript()).contains("LOT-42"));

        assertTrue(shadowOf(recreated).getLastEvaluatedJavascript().contains("\"barcodeType\":\"code128\""));
    }

    @Test
    public void qrCodeOutsideTheBoxIsNotTaken() throws Exception {
        // This 96 px code at (8,200) spans x 8..103, at the far left of the frame and well away
        // from its centre.
        TestCamera.frame = TestCamera.frameWithQrCode("OUTSIDE", 8, 200, 96);
        BarcodeScannerActivity activity = openScanner(new BarcodeConfigKey("page-2", "QR_CODE", null), true);

        startCamera(activity);
        // A closed frame shows that the scanner took at least one frame and finished with it, so
        // the assertions below follow a real decode attempt.
        waitUntil(() -> TestCamera.closedFrames.tryAcquire());

        assertFalse(activity.isFinishing());
        // No result was set, so the result code keeps Robolectric's default, RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void codabarIsReportedAsCodabar() {
        // The Codabar is drawn 200x80 px at (110,200), spanning x 110..309 and y 200..279.
        TestCamera.frame = TestCamera.frameWithCodabar("A40156B", 110, 200, 200, 80);
        BarcodeScannerActivity activity = openScanner(new BarcodeConfigKey("page-6", "CODABAR", null), true);

        startCamera(activity);
        waitUntil(activity::isFinishing);

        // For Codabar, the scanner's type extra is rationalizedCodabar rather than the config's
        // CODABAR.
        assertEquals("rationalizedCodabar", shadowOf(activity).getResultIntent().getStringExtra("type"));
    }

    @Test
    public void cameraOpensOnceItIsFreeAfterAFailedOpen() {
        // The next openCamera throws CAMERA_IN_USE and clears the flag, so only the first attempt
        // fails.
        TestCamera.cameraInUse = true;
        BarcodeScannerActivity activity = openScanner(new BarcodeConfigKey("page-7", "QR_CODE", null), true);
        // This first surface callback hits the failing open; the activity must not finish or crash
        // on it.
        startCamera(activity);

        // The preview surface is made again, the camera free by now.
        startCamera(activity);
        // A closed frame after the second callback shows that the camera opened and a frame went
        // through the scanner.
        waitUntil(() -> TestCamera.closedFrames.tryAcquire());
    }

    @Test
    public void storedBoxForTheUuidIsRestored() throws Exception {
        // The stored config is for uuid page-3 and type QR_CODE, with a box whose left, top, right
        // and bottom are 30, 40, 250 and 260.
        BarcodeViewConfig stored = new BarcodeViewConfig(null, "page-3", "QR_CODE", 30f, 40f, 250f, 260f, false);
        // The save runs on its own single-thread executor, and get blocks for up to 10 seconds, so
        // the config is stored before the scanner opens and reads it.
        Executors.newSingleThreadExecutor().submit(() ->
                AppComponentStore.Companion.getAppComponent().barcodeViewConfigRepository().saveConfig(stored)
        ).get(10, TimeUnit.SECONDS);

        BarcodeScannerActivity activity = openScanner(new BarcodeConfigKey("page-3", "QR_CODE", null), true);
        BarcodeScannerOverlay overlay = activity.findViewById(R.id.barcode_overlay);
        // The overlay's box is filled in asynchronously from the repository, so the test waits for
        // a non-empty rectangle before comparing.
        waitUntil(() -> !overlay.getCenterRect().isEmpty());

        // RectF equality compares all four edges, so the stored box must come back exactly, not
        // scaled or clamped.
        assertEquals(new RectF(30f, 40f, 250f, 260f), overlay.getCenterRect());
    }

    @Test
    public void refusingTheCameraShowsTheRationale() {
        BarcodeScannerActivity activity = openScanner(new BarcodeConfigKey("page-4", "QR_CODE", null), false);
        // Without the grant, setup asks for the camera; Robolectric records the request instead of
        // showing a dialog.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);

        // A denial with a rationale due is the case where the screen explains the need and offers
        // to ask again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // The denial is delivered straight to the activity, as the system would after its dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Idling runs any UI updates the activity posted while handling the result.
        shadowOf(Looper.getMainLooper()).idle();

        View emptyState = activity.findViewById(R.id.emptyState);
        assertEquals(View.VISIBLE, emptyState.getVisibility());
        assertEquals(app.getString(R.string.allow_camera_access_desc),
                ((TextView) emptyState.findViewById(R.id.emptyDescription)).getText().toString());
        assertEquals(app.getString(R.string.grant_access),
                ((TextView) emptyState.findViewById(R.id.emptyButton)).getText().toString());
    }

    @Test
    public void permissionResultWaitsWhileTheHostIsPaused() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // The map gives each permission its request code; only a result carrying 101 is matched to
        // CAMERA.
        Permissions permissions = new Permissions(host.get(), Collections.singletonMap(Manifest.permission.CAMERA, 101));
        TestSubscriber<Permissions.PermissionState> states =
                permissions.observePermission(Manifest.permission.CAMERA, false, false).test();

        host.pause();
        // The result arrives while the host is paused and must be held back, not emitted.
        permissions.onRequestPermissionsResult(101, new int[]{PackageManager.PERMISSION_GRANTED});
        states.assertNoValues();
        host.resume();

        // The held state is emitted once the host resumes, and exactly one value, GRANTED, has
        // been recorded.
        states.assertValue(Permissions.PermissionState.GRANTED);
    }

    // Builds the scanner through its own createIntent, optionally granting the camera first. The
    // cast to Either.Right fails with ClassCastException if createIntent rejects the key. Idling
    // afterwards runs work posted during setup, such as the permission check, before the caller
    // inspects the activity.
    private BarcodeScannerActivity openScanner(BarcodeConfigKey key, boolean cameraAllowed) {
        if (cameraAllowed) shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Either<?, Intent> either = BarcodeScannerActivity.Companion.createIntent(app, key);
        Intent intent = (Intent) ((Either.Right<?>) either).getB();
        BarcodeScannerActivity activity = Robolectric.buildActivity(BarcodeScannerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The preview surface becomes available, as the device reports it once the view is laid out. */
    private static void startCamera(Activity activity) {
        BarcodeScannerOverlay overlay = activity.findViewById(R.id.barcode_overlay);
        // Waiting for a non-empty box means the activity's asynchronous setup has finished before
        // the surface arrives.
        waitUntil(() -> !overlay.getCenterRect().isEmpty());
        TextureView texture = activity.findViewById(R.id.textureView);
        // Robolectric's SurfaceTexture needs no GL texture, so name 0 works; setting it on the
        // view makes getSurfaceTexture return it, as on a device.
        SurfaceTexture surface = new SurfaceTexture(0);
        texture.setSurfaceTexture(surface);
        // Robolectric never creates the surface itself, so the activity's listener is called by
        // hand with the view's current size.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, texture.getWidth(), texture.getHeight());
    }

    // Polls the condition and idles the main looper between checks so callbacks from other threads
    // get to run, sleeping 10 ms each round. It fails with "timed out" after 60 seconds, and an
    // interrupt becomes an AssertionError.
    private static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
