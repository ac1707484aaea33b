/*
 * Drives the add-gateway screens under Robolectric. Tests start a StandInGateway with the
 * temporary projects file where they need one, open AddApplicationActivity or
 * ApplicationsActivity, type or click, and poll the view tree until the expected text or state
 * appears. waitUntil and idle advance the main looper in small steps while also sleeping in real
 * time, so work on other threads, such as calls to the gateway, can finish between steps. setUp
 * must run first to write projects.json, and tearDown closes whichever gateway a test started.
 */
package com.garvozo.perspective.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garvozo.perspective.AppComponentStore;
import com.garvozo.perspective.data.PreferenceSetting;
import com.garvozo.perspective.data.model.Gateway;
import com.garvozo.perspective.shared.model.GatewayPath;
import com.garvozo.perspective.shared.model.NodeRole;
import com.garvozo.perspective.shared.model.ProductVersion;
import com.garvozo.perspective.ui.gatewayapplicationlist.GatewayApplicationListFragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.garvozo.perspectiveapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.gateway.StandInGateway;

/**
 * Adding a gateway and its applications through AddApplicationActivity, against the
 * stand-in gateway on localhost.
 */
@RunWith(RobolectricTestRunner.class)
public class AddGatewayTest {
    /**
     * Gives each test its own directory for projects.json and key stores, removed after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private File projects;
    private StandInGateway gateway;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        UiTestSupport.freshProcess();
        // The file holds two projects, only the first with a description. Their titles are the
        // text the tests search for, and the count of two is what a reachable gateway row shows as
        // 2 applications.
        projects = folder.newFile("projects.json");
        Files.write(projects.toPath(), ("[{\"name\":\"tanks\",\"title\":\"Tank Farm\",\"description\":\"Levels\"},"
                + "{\"name\":\"line\",\"title\":\"Packaging Line\"}]").getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        // The field stays null when a test never started a gateway.
        if (gateway != null) gateway.close();
    }

    @Test
    public void addSheetOpensDiscoveryAndTheScanner() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ApplicationsActivity main = Robolectric.buildActivity(ApplicationsActivity.class).setup().get();

        // Pressing the FAB does not create the sheet's views at once, so the wait runs the looper
        // until the option exists before clicking it.
        main.findViewById(R.id.addFab).performClick();
        waitUntil(() -> sheetView(main, R.id.tv_start_session) != null);
        sheetView(main, R.id.tv_start_session).performClick();
        Intent discover = waitForStarted(main);
        assertEquals(AddApplicationActivity.class.getName(), discover.getComponent().getClassName());

        // Runs the looper for a second before the FAB is pressed again. waitForStarted already
        // consumed the first intent, so the next one read is the scanner's.
        idle(1000);
        main.findViewById(R.id.addFab).performClick();
        waitUntil(() -> sheetView(main, R.id.tv_manual) != null);
        sheetView(main, R.id.tv_manual).performClick();
        Intent scan = waitForStarted(main);
        assertEquals("com.garvozo.perspective.ui.barcodescanner.BarcodeScannerActivity",
                scan.getComponent().getClassName());
    }

    @Test
    public void savedGatewaysShowTheirProjectCountOrThatTheyCannotBeReached() throws Exception {
        startHttp();
        // One saved gateway points at the running gateway's port and one at a port with nothing
        // listening. This gives one row with the project count and one with the unreachable
        // message.
        save(new Gateway(null, "http", "127.0.0.1", gateway.httpPort(), "Tank Gateway", NodeRole.Independent,
                ProductVersion.Companion.getEMPTY_VERSION()));
        save(new Gateway(null, "http", "127.0.0.1", closedPort(), "Gone Gateway", NodeRole.Independent,
                ProductVersion.Companion.getEMPTY_VERSION()));

        AddApplicationActivity activity = open(null);

        View list = activity.findViewById(R.id.gatewayListRecycler);
        waitUntil(() -> findText(list, "2 applications") != null
                && findText(list, app.getString(R.string.unable_to_contact_gateway)) != null);
        // Both saved gateways sit under the recently used header, with a separate on-your-network
        // section and its rescan button below.
        assertNotNull(findText(list, app.getString(R.string.recently_used)));
        assertNotNull(findText(list, "Tank Gateway"));
        assertNotNull(findText(list, "Gone Gateway"));
        assertNotNull(findText(list, app.getString(R.string.on_your_network)));
        waitUntil(() -> list.findViewById(R.id.rescanButton) != null);

        // Tapping the reachable row must open its project list in the main container.
        rowOf(findText(list, "Tank Gateway")).performClick();
        waitUntil(() -> projectList(activity) != null && findText(projectList(activity).getView(), "Tank Farm") != null);
    }

    @Test
    public void gatewayAnnouncedOnTheNetworkIsListedUnderOnYourNetwork() throws Exception {
        int port;
        // Binds a UDP socket to any free port and releases it on leaving the block. The same port
        // can then be given both to the app setting and to the gateway's announce target.
        try (java.net.DatagramSocket socket = new java.net.DatagramSocket(0)) {
            port = socket.getLocalPort();
        }
        // Settings are stored before the gateway starts and the activity opens, using the same
        // group and port the gateway is told to announce to.
        saveSetting(PreferenceSetting.MulticastIpSetting.INSTANCE, "231.1.1.9");
        saveSetting(PreferenceSetting.MulticastReceivePortSetting.INSTANCE, port);
        gateway = StandInGateway.start("--projects", projects.getPath(), "--port", "0", "--name", "Tank Gateway",
                "--announce", "231.1.1.9:" + port, "--announce-interface", "wlan0", "--announce-ms", "200");

        AddApplicationActivity activity = open(null);

        View list = activity.findViewById(R.id.gatewayListRecycler);
        waitUntil(() -> findText(list, "Tank Gateway") != null && findText(list, "2 applications") != null);
        View network = rowOf(findText(list, app.getString(R.string.on_your_network)));
        View row = rowOf(findText(list, "Tank Gateway"));
        // A larger top means the announced gateway's row sits below the on-your-network header.
        assertTrue(row.getTop() > network.getTop());
    }

    @Test
    public void typedAddressOfTheGatewayIsValidAndNextOpensItsProjects() throws Exception {
        startHttp();
        AddApplicationActivity activity = open(null);

        type(activity, "127.0.0.1:" + gateway.httpPort());
        TextView label = activity.findViewById(R.id.searchLabel);
        View next = activity.findViewById(R.id.nextButton);
        // Both changes follow the screen's check of the typed address, so the loop polls until
        // they appear instead of asserting at once.
        waitUntil(() -> app.getString(R.string.host_valid).contentEquals(label.getText()) && next.isClickable());
        // A plain HTTP address must leave the secure label hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.secureLabel).getVisibility());

        next.performClick();
        waitUntil(() -> projectList(activity) != null && findText(projectList(activity).getView(), "Tank Farm") != null);
        assertNotNull(findText(projectList(activity).getView(), "Packaging Line"));
    }

    @Test
    public void unparsableAddressKeepsNextDisabledAndUnreachableOneIsInvalid() throws Exception {
        AddApplicationActivity activity = open(null);
        TextView label = activity.findViewById(R.id.searchLabel);
        TextView next = activity.findViewById(R.id.nextButton);

        // A well-formed address with nothing listening must read as invalid and leave Next
        // disabled and dimmed to 0.6 alpha.
        type(activity, "127.0.0.1:" + closedPort());
        waitUntil(() -> app.getString(R.string.host_invalid).contentEquals(label.getText()) && label.isShown()
                && !next.isClickable());
        assertEquals(0.6f, next.getAlpha(), 0.001f);

        // Replacing the text with an address that has no host hides the label instead of showing
        // invalid, and Next keeps its default text.
        type(activity, ":8088");
        waitUntil(() -> label.getVisibility() == View.INVISIBLE);
        assertFalse(next.isClickable());
        assertEquals(app.getString(R.string.next_select_app), next.getText().toString());

        // Clicking the disabled Next must open neither the project list nor the trust fragment,
        // checked after a second of looper time.
        next.performClick();
        idle(1000);
        assertNull(projectList(activity));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("GatewayTrustTypeTag"));
    }

    @Test
    public void addingAProjectListsItOnTheMainScreen() throws Exception {
        startHttp();
        // Opening with a GatewayPath skips typing, and the project list loads for that gateway
        // directly.
        AddApplicationActivity activity = open(new GatewayPath("http", "127.0.0.1", gateway.httpPort()));

        waitUntil(() -> projectList(activity) != null && findText(projectList(activity).getView(), "Tank Farm") != null);
        rowOf(findText(projectList(activity).getView(), "Tank Farm")).performClick();
        // Choosing a project finishes this activity and starts ApplicationsActivity. The started
        // intent is reused to build the main screen so it gets whatever that intent carries.
        waitUntil(activity::isFinishing);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApplicationsActivity.class.getName(), intent.getComponent().getClassName());
        ApplicationsActivity main = Robolectric.buildActivity(ApplicationsActivity.class, intent).setup().get();
        View root = main.getWindow().getDecorView();
        waitUntil(() -> findText(root, "Tank Farm") != null
                && findText(root, app.getString(R.string.application_added)) != null);
        // Only the chosen project is added, so the other project from the same gateway must not
        // appear.
        assertNull(findText(root, "Packaging Line"));

        // The view action of the added-application message must launch the client activity.
        findText(root, app.getString(R.string.view)).performClick();
        Intent client = waitForStarted(main);
        assertEquals("com.garvozo.perspective.ui.perspective.PerspectiveClientActivity", client.getComponent().getClassName());
    }

    @Test
    public void untrustedHttpsGatewayLoadsItsProjectsOnceItsCertificateIsTrustedInTheApp() throws Exception {
        startHttps();
        AddApplicationActivity activity = open(null);

        type(activity, "https://127.0.0.1:" + gateway.httpsPort());
        TextView secure = activity.findViewById(R.id.secureLabel);
        TextView next = activity.findViewById(R.id.nextButton);
        // An HTTPS gateway whose certificate is not yet trusted reports host_secure_no_cert and
        // turns Next into the add-certificate action.
        waitUntil(() -> app.getString(R.string.host_secure_no_cert).contentEquals(secure.getText())
                && secure.isShown()
                && app.getString(R.string.next_add_certificate).contentEquals(next.getText()) && next.isClickable());

        next.performClick();
        waitUntil(() -> activity.findViewById(R.id.installButton) != null && activity.findViewById(R.id.installButton).isShown());
        // Importing into the app is the preselected choice.
        assertTrue(((android.widget.RadioButton) activity.findViewById(R.id.radioImportToApp)).isChecked());
        activity.findViewById(R.id.installButton).performClick();

        waitUntil(() -> activity.findViewById(R.id.trustButton) != null
                && app.getString(R.string.trust_certificate).contentEquals(((TextView) activity.findViewById(R.id.trustButton)).getText()));
        // The certificate screen shows the host as title and root_ca as description.
        assertEquals("127.0.0.1", ((TextView) activity.findViewById(R.id.txtCertTitle)).getText().toString());
        assertEquals(app.getString(R.string.root_ca), ((TextView) activity.findViewById(R.id.txtCertDescription)).getText().toString());
        activity.findViewById(R.id.trustButton).performClick();

        waitUntil(() -> projectList(activity) != null && findText(projectList(activity).getView(), "Tank Farm") != null);
        // After trusting, exactly one certificate is stored in the app's own repository.
        assertEquals(1, AppComponentStore.Companion.getAppComponent().certificateRepository()
                .getAllCertificates().blockingFirst().length);
    }

    @Test
    public void certificateChosenForTheSystemStoreGoesToTheSystemInstaller() throws Exception {
        startHttps();
        AddApplicationActivity activity = open(null);
        type(activity, "https://127.0.0.1:" + gateway.httpsPort());
        TextView next = activity.findViewById(R.id.nextButton);
        waitUntil(() -> app.getString(R.string.next_add_certificate).contentEquals(next.getText()) && next.isClickable());
        next.performClick();

        waitUntil(() -> activity.findViewById(R.id.radioImportToDevice) != null);
        // Picking the device option must also uncheck the app option, and the wait lets the looper
        // apply that change.
        activity.findViewById(R.id.radioImportToDevice).performClick();
        waitUntil(() -> ((android.widget.RadioButton) activity.findViewById(R.id.radioImportToDevice)).isChecked()
                && !((android.widget.RadioButton) activity.findViewById(R.id.radioImportToApp)).isChecked());
        activity.findViewById(R.id.installButton).performClick();

        waitUntil(() -> activity.findViewById(R.id.trustButton) != null
                && app.getString(R.string.exportToSystem).contentEquals(((TextView) activity.findViewById(R.id.trustButton)).getText()));
        activity.findViewById(R.id.trustButton).performClick();
        // The trust button hands the certificate to the system installer. The intent's action must
        // match KeyChain's install intent, and its extra must carry the same encoded bytes as the
        // gateway's certificate.
        Intent install = waitForStarted(activity);
        assertEquals(android.security.KeyChain.createInstallIntent().getAction(), install.getAction());
        assertTrue(java.util.Arrays.equals(gateway.certificate().getEncoded(),
                install.getByteArrayExtra(android.security.KeyChain.EXTRA_CERTIFICATE)));
        // After the handoff the button moves on to next_select_app, and nothing is stored in the
        // app's own repository.
        waitUntil(() -> app.getString(R.string.next_select_app).contentEquals(((TextView) activity.findViewById(R.id.trustButton)).getText()));
        assertEquals(0, AppComponentStore.Companion.getAppComponent().certificateRepository()
                .getAllCertificates().blockingFirst().length);
    }

    private void startHttps() throws Exception {
        // HTTP is given -1 and HTTPS 0, and tests read the HTTPS port back from httpsPort(). The
        // key directory is a new folder under the rule's directory, so each test starts with its
        // own keys.
        gateway = StandInGateway.start("--projects", projects.getPath(), "--port", "-1", "--https-port", "0", "--name", "Tank Gateway",
                "--keystore-dir", folder.newFolder("keys").getPath());
    }

    private void startHttp() throws Exception {
        // Same projects file and name, with only an HTTP port, which tests read back from
        // httpPort().
        gateway = StandInGateway.start("--projects", projects.getPath(), "--port", "0", "--name", "Tank Gateway");
    }

    private AddApplicationActivity open(GatewayPath path) {
        // A null path opens the screen with no gateway chosen. setup() takes the activity through
        // create, start and resume before it is returned.
        Intent intent = AddApplicationActivity.Companion.createIntent(app, path);
        return Robolectric.buildActivity(AddApplicationActivity.class, intent).setup().get();
    }

    private static <T> void saveSetting(PreferenceSetting<T> setting, T value) throws InterruptedException {
        // Calls the coroutine-based save from Java through runBlocking, joining the returned job
        // so the value is written before this method returns.
        kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                AppComponentStore.Companion.getAppComponent().settingsRepository().save(setting, value).join(continuation));
    }

    private static void save(Gateway gateway) {
        // blockingGet waits for the repository's save to complete, so the gateway exists before
        // any activity reads the list.
        AppComponentStore.Companion.getAppComponent().gatewayRepository().save(gateway).blockingGet();
    }

    private static void type(AddApplicationActivity activity, String text) {
        EditText hostname = activity.findViewById(R.id.hostname);
        // setText replaces the whole field, so a later call discards the previous address.
        hostname.setText(text);
    }

    @Test
    public void theSheetStillOpensAndClosesAfterTheAddFragmentIsRemoved() {
        AddApplicationActivity activity = open(null);
        Fragment add = activity.getSupportFragmentManager().findFragmentById(R.id.gatewayAddFragment);
        // commitNow removes the fragment immediately, before the sheet's state is changed.
        activity.getSupportFragmentManager().beginTransaction().remove(add).commitNow();

        // The sheet must still expand and collapse without the removed fragment, and each change
        // gets a second of looper time to settle.
        activity.getBottomSheetBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        idle(1000);
        activity.getBottomSheetBehavior().setState(BottomSheetBehavior.STATE_COLLAPSED);
        idle(1000);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, activity.getBottomSheetBehavior().getState());
    }

    @Test
    public void aResetEmptyStateKeepsItsTitleWhenItWasAnimatedInTwice() {
        // The view is built directly with an activity as context, outside any layout.
        EmptyStateView empty = new EmptyStateView(open(null));
        empty.setSettings(new EmptyStateView.Props(R.drawable.gateway_no_applications, R.string.no_apps_found,
                null, null, null));
        // Two animateInAfterDelay calls with the loading text, then resetState and half a second
        // of looper time, must leave the heading at the Props title no_apps_found.
        empty.animateInAfterDelay(100, "Loading Applications");
        empty.animateInAfterDelay(100, "Loading Applications");
        empty.resetState();
        idle(500);
        assertEquals(app.getString(R.string.no_apps_found),
                ((TextView) empty.findViewById(R.id.emptyHeading)).getText().toString());
    }

    private static GatewayApplicationListFragment projectList(AddApplicationActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer);
        // Returns null until the container holds the list fragment and its view exists, so callers
        // can use getView() on the result without another check.
        return fragment instanceof GatewayApplicationListFragment && fragment.getView() != null
                ? (GatewayApplicationListFragment) fragment : null;
    }

    private static int closedPort() throws java.io.IOException {
        // Binds any free port and closes the socket before returning it, so this code leaves
        // nothing listening on the returned port.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static Intent waitForStarted(android.app.Activity activity) {
        // The one-element array lets the lambda store the intent. getNextStartedActivity hands out
        // each started intent once, so it must be kept from the polling call that finds it.
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The recycler row holding this view. */
    private static View rowOf(View view) {
        // The view must lie inside a RecyclerView. The climb stops at the recycler's direct child,
        // which is the row.
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** A view of the FAB's add sheet, a dialog with a window of its own. */
    private static View sheetView(ApplicationsActivity activity, int id) {
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("ADD_SHEET_KEY");
        return sheet == null || sheet.getView() == null ? null : sheet.getView().findViewById(id);
    }

    private static TextView findText(View view, String text) {
        // Searches depth-first, parents before children, and returns the first TextView whose
        // characters equal text, ignoring any styling. It returns null if none matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void idle(long millis) {
        // Runs for a fixed real-time period whatever the UI does. Each pass advances the main
        // looper 20 ms of its clock and then sleeps 10 ms.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep();
        }
    }

    private static void waitUntil(BooleanSupplier condition) {
        // Checks the condition before idling, so a condition that already holds returns at once.
        // Once 20 s of real time pass while it is still false, the test fails with timed out.
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep();
        }
    }

    private static void sleep() {
        try {
            // The real sleep gives other threads time to progress between looper steps, and an
            // interrupt fails the test as an AssertionError.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
