/*
 * Each test opens the client on a fresh StandInGateway with the demo application saved and sends a
 * native request through the page bridge's launchAction. It then drives the matching Android
 * service shadow (sensor manager, Bluetooth LE scanner, location manager, NFC adapter or file
 * chooser) and looks for the expected text among the scripts the Page shadow recorded. open grants
 * the given permissions before the activity is built, so each test chooses which permission
 * requests the client meets. tearDown closes the screen and its gateway after every test.
 */
package com.garvozo.perspective.ui.perspective;

import static com.garvozo.perspective.ui.perspective.ClientScreen.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.provider.MediaStore;
import android.widget.TextView;

import com.garvozo.perspectiveapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowSensor;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The page asks for device data through its bridge and gets the results back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ClientScreen.Page.class)
public class DeviceDataTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ClientScreen screen;

    @After
    public void tearDown() {
        if (screen != null) screen.close();
    }

    private void open(String... granted) throws Exception {
        // The permissions are granted before the activity exists, so the client finds them already
        // granted.
        shadowOf(app).grantPermissions(granted);
        screen = ClientScreen.onStandInGateway().saved().open();
    }

    private String waitForResult(String part) {
        AtomicReference<String> found = new AtomicReference<>();
        // Searches every recorded script, not only the last, for the first one containing part.
        // peek stores it just before findFirst returns, so found holds the match once the
        // condition becomes true.
        waitUntil(() -> screen.scripts().stream().filter(s -> s.contains(part)).peek(found::set).findFirst().isPresent());
        return found.get();
    }

    @Test
    public void accelerometerSampleReachesThePage() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(sensor);
        open();

        // With duration 0, the single sample sent next is expected to reach the page on its own.
        screen.bridge().launchAction("{\"type\":\"native/accelerometer\",\"config\":{\"duration\":0,\"sampleRate\":20}}");
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, new float[]{1.5f, -2.25f, 9.75f}).setTimestamp(1).build());

        // The values 1.5, -2.25 and 9.75 are exact in binary, so they print unchanged in the
        // page's JSON.
        waitForResult("\"x\":1.5,\"y\":-2.25,\"z\":9.75");
    }

    @Test
    public void accelerometerWithDurationSendsOneBatch() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(sensor);
        open();

        // With duration 300, both samples are expected to reach the page together in one script.
        screen.bridge().launchAction("{\"type\":\"native/accelerometer\",\"config\":{\"duration\":300,\"sampleRate\":20}}");
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{1f, 2f, 3f}).setTimestamp(1).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{4f, 5f, 6f}).setTimestamp(2).build());

        String script = waitForResult("native/accelerometer");
        // The regex requires the first sample's object to close and the second's to open right
        // after it in the same array, then the array to end. Fields other than x may come before x
        // in the second object, and 1f prints as 1.0.
        assertTrue(script, script.matches(".*\"x\":1\\.0,\"y\":2\\.0,\"z\":3\\.0},\\{[^}]*\"x\":4\\.0,\"y\":5\\.0,\"z\":6\\.0}].*"));
    }

    /**
     * This is the UUID the filter accepts; its first byte, 0x2f, is the first value passed to
     * iBeacon below.
     */
    private static final String UUID_A = "2f234454-cf6d-4a0f-adf2-f4911ba9ffa6";

    /** An iBeacon advertisement whose UUID starts with the given byte (the rest as UUID_A). */
    private static byte[] iBeacon(int first) {
        int[] v = {0x02, 0x01, 0x06, 0x1a, 0xff, 0x4c, 0x00, 0x02, 0x15, first, 0x23, 0x44, 0x54, 0xcf, 0x6d, 0x4a,
                0x0f, 0xad, 0xf2, 0xf4, 0x91, 0x1b, 0xa9, 0xff, 0xa6, 0x01, 0x02, 0x00, 0x07, 0xc5};
        byte[] out = new byte[v.length];
        // Each int is narrowed to a byte, so values above 0x7f become negative bytes.
        for (int i = 0; i < v.length; i++) out[i] = (byte) v[i];
        return out;
    }

    @Test
    public void iBeaconScanComesOutAsPackageAndAnotherUuidIsFilteredOut() throws Exception {
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        open(Manifest.permission.ACCESS_FINE_LOCATION);

        screen.bridge().launchAction("{\"type\":\"native/bluetooth\",\"config\":{\"enable\":true,\"updateInterval\":500,"
                + "\"limit\":5,\"filter\":{\"enabled\":true,\"minimumRSSI\":0,\"iBeacon\":{\"exclusive\":false,\"uuid\":\"" + UUID_A + "\"}}}}");
        // The scan starts asynchronously, so results are delivered only after the client's scan
        // callback is registered.
        waitUntil(() -> !shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        for (int first : new int[]{0x2f, 0x11}) {
            // One advertisement carries UUID_A (first byte 0x2f) and the other a UUID starting
            // with 0x11. Each comes from its own device address, ending in 2F or 11, with RSSI
            // -60.
            ScanResult result = new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:" + Integer.toHexString(first).toUpperCase()),
                    ScanRecord.parseFromBytes(iBeacon(first)), -60, 0);
            shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().forEach(c -> c.onScanResult(1, result));
        }

        // The accepted beacon's UUID reaches the page in upper case.
        String script = waitForResult("\"iBeacon\":{\"uuid\":\"" + UUID_A.toUpperCase() + "\"");
        // The script carrying UUID_A must not also carry the 0x11 beacon, whose UUID would begin
        // 11234454.
        assertFalse(script, script.contains("\"uuid\":\"11234454"));
    }

    /** Opens the client with Bluetooth on and waits until the page's unfiltered scan runs. */
    private BluetoothAdapter scanUnfiltered() throws Exception {
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        open(Manifest.permission.ACCESS_FINE_LOCATION);

        screen.bridge().launchAction("{\"type\":\"native/bluetooth\",\"config\":{\"enable\":true,\"updateInterval\":500,"
                + "\"limit\":5,\"filter\":{\"enabled\":false}}}");
        waitUntil(() -> !shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        return adapter;
    }

    @Test
    public void bluetoothTurnedOffIsReported() throws Exception {
        scanUnfiltered();
        // The adapter's state change is broadcast as the system would; the client is expected to
        // show a snackbar with its bluetooth-off text.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));

        // The snackbar appears only after the broadcast has been handled, so the test polls for
        // its text view.
        waitUntil(() -> screen.activity.findViewById(R.id.snackbar_text) != null);
        assertEquals(app.getString(R.string.client_bluetooth_off),
                ((TextView) screen.activity.findViewById(R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void refusedScanIsReported() throws Exception {
        BluetoothAdapter adapter = scanUnfiltered();
        // Every registered callback gets the failure; the test checks only that some snackbar
        // appears, not its text.
        shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().forEach(c -> c.onScanFailed(ScanCallback.SCAN_FAILED_ALREADY_STARTED));

        waitUntil(() -> screen.activity.findViewById(R.id.snackbar_text) != null);
    }

    @Test
    public void locationReachesThePageWithItsAccuracyAndStopsWhilePaused() throws Exception {
        open(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        screen.bridge().launchAction("{\"type\":\"native/geolocation\",\"config\":{\"enable\":true,\"accuracy\":\"MAX\",\"minDistance\":0,\"minTime\":100}}");
        // The request is handled asynchronously, so the fix is sent only after the client has
        // registered a GPS listener.
        waitUntil(() -> !shadowOf(manager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(47.5);
        location.setLongitude(8.25);
        location.setAccuracy(12.5f);
        location.setVerticalAccuracyMeters(3f);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);

        // Each field follows from the Location above: latitude 47.5, longitude 8.25, altitude
        // never set so 0.0, horizontal accuracy 12.5 and vertical accuracy 3.0.
        waitForResult("\"latitude\":47.5,\"longitude\":8.25,\"altitude\":0.0,\"accuracy\":12.5,\"altitudeAccuracy\":3.0");

        screen.controller.pause();
        // Pausing must remove the client's GPS listener.
        assertTrue(shadowOf(manager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        // A request that comes while paused waits for the resume.
        screen.bridge().launchAction("{\"type\":\"native/geolocation\",\"config\":{\"enable\":true,\"accuracy\":\"MAX\",\"minDistance\":0,\"minTime\":200}}");
        // Ten rounds of idling and 20 ms sleeps give any handling of the request time to run, so
        // the check below shows the request was held, not merely not yet reached.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(shadowOf(manager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        screen.controller.resume();
        // On resume, the held request registers a listener again.
        waitUntil(() -> !shadowOf(manager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void deniedLocationPermissionIsReportedOnRunningConnected() throws Exception {
        // Nothing is granted, so the geolocation request makes the client ask for location.
        open();

        screen.bridge().launchAction("{\"type\":\"native/geolocation\",\"config\":{\"enable\":true,\"accuracy\":\"LOW\"}}");
        waitUntil(() -> shadowOf(screen.activity).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(screen.activity).getLastRequestedPermission();
        // The client's location request carries code 100, and the denial below is sent with the
        // same code.
        assertEquals(100, request.requestCode);
        screen.activity.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // The running-connected lifecycle event is what makes the client report the denial to the
        // page as native/gpsPermission with granted false.
        screen.bridge().onLifecycleEvent("running-connected");

        waitForResult("{\"type\":\"native/gpsPermission\",\"data\":{\"granted\":false},\"config\":{}}");
    }

    @Test
    public void ndefTagReachesThePageAsMessageAndDispatchStopsAfterTheRead() throws Exception {
        // NFC hardware and the NFC feature are declared before open, so the activity can get an
        // adapter.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        open();
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(screen.activity);
        shadowOf(nfc).setEnabled(true);

        screen.bridge().launchAction("{\"type\":\"native/ndef\",\"config\":{\"enable\":true,\"continuousRead\":false}}");
        // Enabling the read turns on foreground dispatch for this activity; with continuousRead
        // false, dispatch is turned off again after one tag.
        assertSame(screen.activity, shadowOf(nfc).getEnabledActivity());
        NdefMessage message = new NdefMessage(NdefRecord.createMime("text/plain", "hi".getBytes(StandardCharsets.UTF_8)));
        // The tag arrives as a new intent, the way foreground dispatch delivers it.
        screen.controller.newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{message}));
        assertSame(screen.activity, shadowOf(nfc).getDisabledActivity());

        // createMime produces type name format 2. The type and payload reach the page as base64 of
        // the bytes given to createMime, and the empty id as an empty string.
        waitForResult("\"messages\":[{\"typeNameFormat\":2,\"type\":\"dGV4dC9wbGFpbg==\",\"id\":\"\",\"payload\":\"aGk=\"}]");
    }

    @Test
    public void fileInputOffersCameraAndFilesAndThePickedUriReachesThePage() throws Exception {
        // The camera is granted so that the chooser can offer image capture.
        open(Manifest.permission.CAMERA);
        screen.bridge().launchAction("{\"type\":\"native/photo\",\"config\":{\"allowCamera\":true,\"allowLocal\":true}}");

        AtomicReference<Uri[]> picked = new AtomicReference<>();
        // This calls the chooser hook as the WebView would for a file input; picked::set receives
        // the chosen Uris, and the params argument is null.
        screen.shadowWebView().getWebChromeClient().onShowFileChooser(screen.webView(), picked::set, null);
        ShadowActivity activity = shadowOf(screen.activity);
        waitUntil(() -> activity.peekNextStartedActivityForResult() != null);
        Intent chooser = activity.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The camera capture intent is the first of the chooser's initial intents.
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        Uri uri = Uri.parse("content://media/external/images/1");
        // The result data holds one Uri, which the client passes to the callback as a one-element
        // array.
        activity.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        waitUntil(() -> picked.get() != null);
        assertEquals(uri, picked.get()[0]);
    }
}
