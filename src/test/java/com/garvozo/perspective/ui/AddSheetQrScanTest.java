/*
 * Drives the main screen's add sheet through to the barcode scanner, then hands back a scan result
 * the way the scanner would and checks where each kind of URL leads. The setup taps the add button
 * and then the sheet's tv_manual entry, and keeps the scanner request that this starts. Each test
 * answers that same request with RESULT_OK and the extras "data" and "type". An application URL
 * must open the client with the parsed path, and a bare gateway URL must open the add screen
 * showing that gateway's application list.
 */
package com.garvozo.perspective.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.garvozo.perspective.shared.model.ApplicationPath;
import com.garvozo.perspective.shared.model.GatewayPath;
import com.garvozo.perspective.ui.barcodescanner.BarcodeScannerActivity;
import com.garvozo.perspective.ui.gatewayapplicationlist.GatewayApplicationListFragment;
import com.garvozo.perspective.ui.perspective.PerspectiveClientActivity;
import com.garvozo.perspectiveapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** A QR code scanned from the main screen's add sheet. */
@RunWith(RobolectricTestRunner.class)
public class AddSheetQrScanTest {
    private ApplicationsActivity activity;
    private ShadowActivity.IntentForResult scan;

    @Before
    public void openScannerFromTheAddSheet() throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        // The camera feature is declared before the activity is built, so the scan path runs on a
        // device that reports a camera.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        UiTestSupport.freshProcess();
        activity = Robolectric.buildActivity(ApplicationsActivity.class).setup().get();

        activity.findViewById(R.id.addFab).performClick();
        // Advances the paused main looper by a full second so the sheet's fragment transaction and
        // any delayed work finish before the sheet is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ADD_SHEET_KEY");
        sheet.requireView().findViewById(R.id.tv_manual).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The scanner is launched for a result, so keeping the captured request lets each test
        // reply to exactly that request.
        scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BarcodeScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
    }

    @Test
    public void scannedApplicationUrlOpensThatApplication() {
        // The path segment after client is the project name, which is checked below as "plant".
        String url = "http://127.0.0.1:9/data/perspective/client/plant/line-1";
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", url).putExtra("type", "qrcode"));

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PerspectiveClientActivity.class.getName(), opened.getComponent().getClassName());
        // The client receives the path as JSON under APPLICATION_PATH, and decoding it must give
        // the same value as parsing the scanned URL directly.
        ApplicationPath app = ApplicationPath.Companion.fromJson(opened.getStringExtra("APPLICATION_PATH"));
        assertEquals(ApplicationPath.Companion.parse(url), app);
        assertEquals("plant", app.getProjectName());
    }

    @Test
    public void scannedGatewayUrlOpensItsProjectList() {
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", "http://127.0.0.1:9").putExtra("type", "qrcode"));

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddApplicationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(GatewayPath.Companion.parse("http://127.0.0.1:9"),
                GatewayPath.Companion.fromJson(opened.getStringExtra("GatewayPathExtra")));
        AddApplicationActivity add = Robolectric.buildActivity(AddApplicationActivity.class, opened).setup().get();
        // Runs the add screen's pending fragment transaction so that the container holds its first
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = add.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer);
        // The fragment's own text is the failure message, so a wrong fragment, or null, is named
        // in the report.
        assertTrue(String.valueOf(shown), shown instanceof GatewayApplicationListFragment);
    }
}
