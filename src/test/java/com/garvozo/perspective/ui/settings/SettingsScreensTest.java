/*
 * Drives the settings screens under Robolectric much as a user would: activities are built and set
 * up, rows are found by the text they show and clicked, and the main looper is idled between steps
 * so that fragment transactions and posted work run. Data is seeded straight through the app
 * component's repositories (gateways, applications, certificates). Two tests call the
 * application's onCreate again to stand for a new start, so they see what was persisted rather
 * than what a screen held in memory. Repository work runs on real background threads, so waitFor
 * polls a condition while pumping the looper, for up to ten seconds, instead of asserting at once.
 */
package com.garvozo.perspective.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.garvozo.perspective.AppComponentStore;
import com.garvozo.perspective.BuildConfig;
import com.garvozo.perspective.IAApplication;
import com.garvozo.perspective.data.model.ApplicationItem;
import com.garvozo.perspective.data.model.Gateway;
import com.garvozo.perspective.di.AppComponentApi;
import com.garvozo.perspective.shared.model.NodeRole;
import com.garvozo.perspective.shared.model.ProductVersion;
import com.garvozo.perspective.ui.ApplicationsActivity;
import com.garvozo.perspective.ui.WebViewFragment;
import com.garvozo.perspective.ui.gatewaylist.GatewayCertsFragment;
import com.garvozo.perspective.ui.organizegateways.OrganizeGatewaysFragment;
import com.garvozo.perspective.ui.perspective.PerspectiveClientActivity;
import com.garvozo.perspectiveapp.R;
import io.reactivex.plugins.RxJavaPlugins;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The settings screens, driven through SettingsActivity as a user would. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /** A self-signed certificate (CN=gateway.test) as a gateway would present it. */
    private static final String CERT_PEM = "-----BEGIN CERTIFICATE-----\n"
            + "MIIBRzCB7aADAgECAghdVj0s66p4lzAKBggqhkjOPQQDAjAXMRUwEwYDVQQDEwxn\n"
            + "YXRld2F5LnRlc3QwIBcNMjYxMjE1MDUyMjU4WhgPMjEyNjExMjEwNTIyNThaMBcx\n"
            + "FTATBgNVBAMTDGdhdGV3YXkudGVzdDBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IA\n"
            + "BLMVo4LD7tZenuYC6Xzd9vF0y+dupKHAiuxfmhlDSnluUok+zhPirzAlR0qC9/ep\n"
            + "FrvDG+oD4gJc8g7E8iDVSjujITAfMB0GA1UdDgQWBBT9GfaurEJ7w54NRpwQtldp\n"
            + "GhYqTTAKBggqhkjOPQQDAgNJADBGAiEAmXOWGd2SMXm1YD3P64d1faSTTKytu5X1\n"
            + "j1wpzKYJLzQCIQD4tJHPnafRcJxVXCk7gGxkzvqsykmwbx5ULmyAS11AsQ==\n"
            + "-----END CERTIFICATE-----\n";

    /** A second gateway's self-signed certificate (CN=other.test). */
    private static final String OTHER_PEM = "-----BEGIN CERTIFICATE-----\n"
            + "MIIBQzCB6aADAgECAgh8qg8eVtOAvTAKBggqhkjOPQQDAjAVMRMwEQYDVQQDEwpv\n"
            + "dGhlci50ZXN0MCAXDTI2MTIxNTA5MTM1NloYDzIxMjYxMTIxMDkxMzU2WjAVMRMw\n"
            + "EQYDVQQDEwpvdGhlci50ZXN0MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEYkFf\n"
            + "9uhO0jwNR0+rtZWCrA/poX+Cf1OFUH+VDp3EGhjhXN8bv2BCb1A7wu2YM03bvZsm\n"
            + "hP1nchq5ZSY1NJklL6MhMB8wHQYDVR0OBBYEFPyZTvdLkhApE0FAYFVjHPxstPKX\n"
            + "MAoGCCqGSM49BAMCA0kAMEYCIQCay2grW0isRbAjLwrei5qIpKy4J+gFOKq+1ZU/\n"
            + "h707YgIhAOJbU+MRBw+C5pbQU1fWMDs2Hyc5qdme2C8xlQbdFQR0\n"
            + "-----END CERTIFICATE-----\n";

    /**
     * The application object; the restart tests cast it to IAApplication so they can run its
     * onCreate again.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws ReflectiveOperationException {
        com.garvozo.perspective.ui.UiTestSupport.freshProcess();
    }

    @Test
    public void mainScreenOpensSettingsAndEachRowOpensItsScreen() {
        ApplicationsActivity main = Robolectric.buildActivity(ApplicationsActivity.class).setup().get();
        idle();
        // The shadow only records the started intent and does not launch it, so the test builds
        // SettingsActivity from that recorded intent itself.
        shadowOf(main).clickMenuItem(R.id.settings);
        idle();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
        idle();
        // rowWithText looks at both the top and the end of the list, so these rows are found even
        // when the list is taller than the screen; the version row is matched by the exact
        // BuildConfig.VERSION_NAME text.
        assertNotNull(rowWithText(settings, context.getString(R.string.your_applications)));
        assertNotNull(rowWithText(settings, context.getString(R.string.about)));
        assertNotNull(rowWithText(settings, BuildConfig.VERSION_NAME));

        // Each check clicks the row, asserts the fragment now in fragmentContainer, then presses
        // back and asserts SettingsFragment is shown again, so every row is clicked from the list.
        assertRowOpens(settings, R.string.organize_gateway_list, OrganizeGatewaysFragment.class);
        assertRowOpens(settings, R.string.certificate_list, CertificateListFragment.class);
        assertRowOpens(settings, R.string.auto_launch, AutoLaunchFragment.class);
        assertRowOpens(settings, R.string.privacy_policy, WebViewFragment.class);

        // This row opens no fragment; it starts an ACTION_VIEW intent for a web page, which the
        // shadow again only records.
        clickRow(settings, R.string.garvozo);
        Intent site = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(Uri.parse("https://vendor.example"), site.getData());
    }

    /**
     * The h2000dp qualifier makes the screen tall enough to lay out every row at once, which the
     * drag loop relies on when it uses a title's index as a child index.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void newGatewayOrderIsSavedAndTheMainListFollowsIt() {
        // The gateways are added while the main screen is up, so its list has updated several times.
        ActivityController<ApplicationsActivity> mainScreen = Robolectric.buildActivity(ApplicationsActivity.class).setup();
        // The decor view lets titles(mainView, 0) gather every shown text on the main screen, and
        // it still works after the screen is stopped and resumed.
        View mainView = mainScreen.get().getWindow().getDecorView();
        saveApp(saveGateway("Alpha", "alpha.test"), "alphaProject");
        // saveApp returns once the row is stored, but the screen learns of it asynchronously, so
        // the test waits for the project title before it adds the next gateway.
        waitFor(() -> titles(mainView, 0).contains("alphaProject"));
        saveApp(saveGateway("Beta", "beta.test"), "betaProject");
        waitFor(() -> titles(mainView, 0).contains("betaProject"));
        // A snapshot of every text shown before the reorder; after the reorder each of these texts
        // must still be shown.
        List<String> shown = titles(mainView, 0);
        // Each list the screen is given after this point is counted: none may lose rows.
        int[] removed = {0};
        ((RecyclerView) mainView.findViewById(R.id.applicationsRecycler)).getAdapter()
                .registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onItemRangeRemoved(int start, int count) {
                        // The counter is a one-element array because the anonymous observer may
                        // only capture effectively final locals; it adds up removals over every
                        // update from here on.
                        removed[0] += count;
                    }
                });
        // The same controller is stopped now and restarted later, so the view, its adapter and the
        // observer registered above remain the ones in use.
        mainScreen.pause().stop();

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        clickRow(settings, R.string.organize_gateway_list);
        RecyclerView list = shown(settings).requireView().findViewById(R.id.recyclerView);
        // The organize list fills asynchronously, so the test waits until Beta is shown before
        // reading positions.
        waitFor(() -> titles(list, R.id.gatewayTitle).contains("Beta"));
        // Alpha is dragged down until it is below Beta (the app's own gateways may stand between).
        for (int drag = 0; drag < 4; drag++) {
            List<String> order = titles(list, R.id.gatewayTitle);
            // Alpha is dragged only while it still stands above Beta. For example, with Alpha at 0
            // and Beta at 3, three drags move Alpha to 3 and Beta to 2, and the fourth pass does
            // nothing.
            if (order.indexOf("Alpha") < order.indexOf("Beta")) dragDownOneRow(list, order.indexOf("Alpha"));
        }
        // Save must store the order and return to the settings list, which the next assertion
        // checks.
        shadowOf(settings).clickMenuItem(R.id.save);
        idle();
        assertTrue(shown(settings) instanceof SettingsFragment);

        mainScreen.restart().start().resume();
        waitFor(() -> titles(mainView, R.id.titleField).indexOf("Beta") < titles(mainView, R.id.titleField).indexOf("Alpha"));
        // Extra idle passes let any later list updates arrive before the removal count is read, so
        // a late update that drops rows still counts.
        for (int i = 0; i < 20; i++) idle();
        List<String> after = titles(mainView, 0);
        // containsAll shows that no text from before the reorder went missing, and the project
        // titles must now follow the new gateway order; on failure the message is the whole list.
        assertTrue(after.toString(), after.containsAll(shown) && after.indexOf("betaProject") < after.indexOf("alphaProject"));
        // The reorder must reach the main list as moves or changes, never as removed rows.
        assertEquals(0, removed[0]);
    }

    @Test
    public void storedCertificateIsListedOpenedAndDeletedAndStaysDeleted() throws Exception {
        // The two labels differ only in their port, so the delete must remove exactly the entry
        // that was opened and leave the other.
        trust(CERT_PEM, "gateway.test:80");
        trust(OTHER_PEM, "gateway.test:8088");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        clickRow(settings, R.string.certificate_list);
        View list = shown(settings).requireView();
        waitFor(() -> "2".equals(text(list, R.id.txtCertificateCount)));

        RecyclerView certs = list.findViewById(R.id.recyclerView);
        // With two entries both rows are laid out, so no scrolling is needed. titles gives whole
        // texts and contains compares them with equals, so "gateway.test:80" does not match the
        // ":8088" row.
        laidOutRowWithText(certs, "gateway.test:80").performClick();
        waitFor(() -> shown(settings) instanceof GatewayCertsFragment);
        idle();
        // Deleting from the certificate detail screen must return to the list, where the count
        // falls to 1.
        shadowOf(settings).clickMenuItem(R.id.deleteCertificate);
        idle();
        assertTrue(shown(settings) instanceof CertificateListFragment);
        View again = shown(settings).requireView();
        waitFor(() -> "1".equals(text(again, R.id.txtCertificateCount)));
        assertEquals(Arrays.asList("gateway.test:8088"), titles(again, R.id.txtName));

        // The next start reads the stored certificates again.
        ((IAApplication) context).onCreate();
        // A new activity opened after the restart must show the same single entry, which shows the
        // deletion was stored and not only removed from the screen's list.
        SettingsActivity next = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        clickRow(next, R.string.certificate_list);
        View stored = shown(next).requireView();
        waitFor(() -> "1".equals(text(stored, R.id.txtCertificateCount)));
        assertEquals(Arrays.asList("gateway.test:8088"), titles(stored, R.id.txtName));
    }

    @Test
    public void autoLaunchOfAPickedApplicationIsSavedAndOpensItAtTheNextStart() {
        saveApp(saveGateway("Alpha", "alpha.test"), "alphaProject");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        clickRow(settings, R.string.auto_launch);
        View screen = shown(settings).requireView();
        // Before anything is picked, the name field shows the no_app_selected text.
        waitFor(() -> context.getString(R.string.no_app_selected).equals(text(screen, R.id.applicationName)));
        screen.findViewById(R.id.enableSwitch).performClick();
        // The change link appears only once the switch is on, so the test waits for it before
        // clicking.
        waitFor(() -> screen.findViewById(R.id.changeText).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.changeText).performClick();
        // The picker is found by its tag "AppSelect" and not in fragmentContainer; picking a row
        // must remove it (asserted below) and write the name into the auto-launch screen, which
        // stays in place.
        waitFor(() -> settings.getSupportFragmentManager().findFragmentByTag("AppSelect") != null);
        RecyclerView picker = settings.getSupportFragmentManager().findFragmentByTag("AppSelect")
                .requireView().findViewById(R.id.applicationsRecycler);
        waitFor(() -> rowWithText(picker, "alphaProject") != null);
        rowWithText(picker, "alphaProject").performClick();
        waitFor(() -> "alphaProject".equals(text(screen, R.id.applicationName)));
        assertNull(settings.getSupportFragmentManager().findFragmentByTag("AppSelect"));
        // Picking an application must leave the switch on.
        assertTrue(((SwitchCompat) screen.findViewById(R.id.enableSwitch)).isChecked());
        // Back on the list, the auto-launch row tells it is on and names the application.
        settings.onBackPressed();
        idle();
        // titles(row, 0) gathers every text in the row; "On" is the literal text compared, as the
        // English strings show it.
        waitFor(() -> titles(rowWithText(settings, context.getString(R.string.auto_launch)), 0)
                .containsAll(Arrays.asList("On", "alphaProject")));

        // The next start: the application starts again and the main screen comes up.
        ((IAApplication) context).onCreate();
        ApplicationsActivity main = Robolectric.buildActivity(ApplicationsActivity.class).setup().get();
        // The main screen starts the client by itself; peek leaves the intent in place, so
        // getNextStartedActivity below still returns it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent client = shadowOf(main).getNextStartedActivity();
        assertEquals(PerspectiveClientActivity.class.getName(), client.getComponent().getClassName());
        // The intent's URI form must carry the project name; that string is also the failure
        // message.
        assertTrue(client.toUri(0), client.toUri(0).contains("alphaProject"));
    }

    @Test
    public void lockedConfigurationDisablesTheSwitch() {
        // Managed restrictions hold a nested auto_launch bundle with a target URL and a lock flag.
        Bundle autoLaunch = new Bundle();
        autoLaunch.putString("auto_launch_url", "http://alpha.test:8088/data/perspective/client/alphaProject");
        autoLaunch.putBoolean("auto_launch_locked", true);
        Bundle restrictions = new Bundle();
        restrictions.putBundle("auto_launch", autoLaunch);
        shadowOf((RestrictionsManager) context.getSystemService(Context.RESTRICTIONS_SERVICE))
                .setApplicationRestrictions(restrictions);
        // Sends the restrictions-changed action, as the system does when restrictions change, so a
        // receiver in the app hears of the new values.
        context.sendBroadcast(new Intent(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED));

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        clickRow(settings, R.string.auto_launch);
        View screen = shown(settings).requireView();
        waitFor(() -> screen.findViewById(R.id.autoLaunchWarningText).getVisibility() == View.VISIBLE);
        assertFalse(screen.findViewById(R.id.enableSwitch).isEnabled());

        // The change link still takes clicks when locked, but it must only show the locked warning
        // toast and never open the picker.
        screen.findViewById(R.id.changeText).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(context.getString(R.string.auto_launch_locked_warning), ShadowToast.getTextOfLatestToast());
        assertNull(settings.getSupportFragmentManager().findFragmentByTag("AppSelect"));
    }

    @Test
    public void logsRowViewsTheLogFileThroughTheFileProvider() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        clickRow(settings, R.string.logs_settings);
        Intent view = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        // A content URI, not a file path, lets another app open the private log; the read-grant
        // flag checked next gives that app access for this intent.
        assertEquals(Uri.parse("content://com.garvozo.perspective.fileprovider/logs/log.txt"), view.getData());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void logsRowWithNoTextViewerOnTheDeviceIsIgnored() {
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent no
        // activity can handle, as a device with no text viewer would.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        List<Throwable> errors = new ArrayList<>();
        // Errors that reach RxJava's global handler are collected, so a failed start that is
        // swallowed there still fails the test.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            idle();
            clickRow(settings, R.string.logs_settings);
            assertEquals(new ArrayList<Throwable>(), errors);
            assertNull(shadowOf(settings).getNextStartedActivity());
        } finally {
            // Done in finally so that later tests get RxJava's default error handler back even
            // when an assertion fails.
            RxJavaPlugins.reset();
        }
    }

    // --- helpers ---

    private static void trust(String pem, String label) throws Exception {
        // The PEM text is parsed as X.509 and stored as a one-element chain under a host:port
        // label, which the list shows as the entry's name.
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII)));
        component().certificateRepository().addCertificateChain(new X509Certificate[] {cert}, label);
    }

    private static AppComponentApi component() {
        return AppComponentStore.Companion.getAppComponent();
    }

    private static Gateway saveGateway(String name, String host) {
        // The gateway is built with a null first argument and gets its id only from save;
        // blockingGet waits for the stored id, and it is set back so that saveApp can link an
        // application to this gateway. Every gateway uses http and port 8088.
        Gateway gateway = new Gateway(null, "http", host, 8088, name, NodeRole.Independent,
                ProductVersion.Companion.getEMPTY_VERSION());
        gateway.setId(component().gatewayRepository().save(gateway).blockingGet());
        return gateway;
    }

    private static void saveApp(Gateway gateway, String project) {
        ApplicationItem item = new ApplicationItem(null, gateway, project, "", "", false, "", "");
        try {
            // runBlocking calls the suspending saveApplication from Java by passing the
            // continuation, and it blocks until the application is stored; it declares
            // InterruptedException, which is why the catch is needed.
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> component().applicationsRepository()
                            .saveApplication(gateway.getId(), item, continuation));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        // Advances the paused main looper by 50 ms and runs every task due by then, including
        // posts delayed up to 50 ms; several calls are needed for longer delays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper until the condition holds; background work (Rx, Room) is real. */
    private static void waitFor(BooleanSupplier condition) {
        // The deadline uses wall-clock time because background threads run in real time, while the
        // looper's clock only moves when idled.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            idle();
            try {
                // The short sleep gives the background threads time to make progress between
                // looper passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static Fragment shown(FragmentActivity activity) {
        // The screen currently shown is whatever fragment sits in fragmentContainer; this is null
        // if none has been added.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private void assertRowOpens(SettingsActivity settings, int label, Class<? extends Fragment> screen) {
        clickRow(settings, label);
        // The failure message names the fragment that was actually shown.
        assertTrue(String.valueOf(shown(settings)), screen.isInstance(shown(settings)));
        settings.onBackPressed();
        idle();
        assertTrue(shown(settings) instanceof SettingsFragment);
    }

    private void clickRow(SettingsActivity settings, int label) {
        View row = rowWithText(settings, context.getString(label));
        // If the row is missing, the failure message is the label text.
        assertNotNull(context.getString(label), row);
        row.performClick();
        idle();
    }

    /** The settings list's row that shows the text. */
    private static View rowWithText(Activity activity, String text) {
        return rowWithText((RecyclerView) activity.findViewById(R.id.settingsRecycler), text);
    }

    /** The row (a direct child of the list) that shows the text. */
    private static View rowWithText(RecyclerView list, String text) {
        // Rows off the screen are not laid out: look at the top of the list, then at its end.
        for (int end : new int[] {0, list.getAdapter().getItemCount() - 1}) {
            // Scrolls to position 0 and then to the last item. For a 12-row list, rows laid out
            // near position 0 are checked first, then those near 11; a row in the middle of a long
            // list is not found.
            list.scrollToPosition(end);
            idle();
            View row = laidOutRowWithText(list, text);
            if (row != null) return row;
        }
        return null;
    }

    private static View laidOutRowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row matches when any shown text in its subtree equals the text exactly.
            if (titles(list.getChildAt(i), 0).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        // Returns null when the id is absent, so conditions written as "x".equals(text(...)) stay
        // false instead of throwing.
        return view == null ? null : String.valueOf(view.getText());
    }

    /** The texts of the views with this id, in screen order. */
    private static List<String> titles(View root, int id) {
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View view, int id, List<String> out) {
        // Id 0 collects every shown text.
        if ((id == 0 || view.getId() == id) && view instanceof TextView && view.isShown()) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first, in child index order; this is the order the method documents as screen
            // order.
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), id, out);
        }
    }

    /** Presses the row's drag handle and drags the row below the one after it. */
    private static void dragDownOneRow(RecyclerView list, int position) {
        // The position is used as a child index, which holds only while every row from the top is
        // laid out.
        View row = list.getChildAt(position);
        View handle = row.findViewById(R.id.dragHandle);
        // The point is the centre of the handle in the list's own coordinates: the row's offset
        // plus the handle's offset within its parent.
        float x = row.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + handle.getTop() + handle.getHeight() / 2f;
        long start = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        idle();
        // Moves one row height plus 8 px in eight equal steps 20 ms apart; for example, a 100 px
        // row gives 108 px in 13.5 px steps, so the release lands past the next row's start.
        float distance = row.getHeight() + 8;
        for (int step = 1; step <= 8; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 20, MotionEvent.ACTION_MOVE,
                    x, y + distance * step / 8, 0));
            idle();
        }
        // The release comes at the full distance 200 ms after the press, which ends the drag.
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 200, MotionEvent.ACTION_UP, x, y + distance, 0));
        idle();
    }
}
