/*
 * Runs the app's gateway client code against StandInGateway processes on the loopback address,
 * using the component held in AppComponentStore when each test starts. Each test writes projects
 * JSON, or a document with a gateway section and projects, to a temporary file, starts one or more
 * gateways with command-line options, calls the app's suspend functions through await, then checks
 * both the returned Either and what the repositories stored. Failover tests start a backup before
 * its master so the master can be given the backup's port. Gateways are collected in a list and
 * closed after each test.
 */
package com.garvozo.perspective.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;
import arrow.core.Either;
import com.garvozo.perspective.AppComponentStore;
import com.garvozo.perspective.data.model.ApplicationItem;
import com.garvozo.perspective.data.model.Gateway;
import com.garvozo.perspective.di.AppComponentApi;
import com.garvozo.perspective.shared.model.ActivityLevel;
import com.garvozo.perspective.shared.model.ApplicationPath;
import com.garvozo.perspective.shared.model.GatewayInfo;
import com.garvozo.perspective.shared.model.GatewayPath;
import com.garvozo.perspective.shared.model.NodeRole;
import com.garvozo.perspective.ui.applications.ApplicationTab;
import com.garvozo.perspective.ui.applications.ApplicationsViewModel;
import io.reactivex.observers.BaseTestConsumer;
import io.reactivex.subscribers.TestSubscriber;
import java.net.ConnectException;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import arrow.core.Either;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiManager;
import stubs.gateway.StandInGateway;

/**
 * The app's own gateway code (GatewayService, GatewayHelperFactory, ApplicationSave,
 * GatewaySync) against the stand-in gateway on localhost, from the component the app builds at start.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewaysTest {

    /**
     * Project files for the gateways; some tests rewrite them in place to change what a gateway
     * serves.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Every started gateway, closed in tearDown; the discovery test closes and clears them earlier
     * itself.
     */
    private final List<StandInGateway> gateways = new ArrayList<>();
    /**
     * Read once per test in setUp, so every call within a test shares the same repositories.
     */
    private AppComponentApi app;

    @Before
    public void setUp() {
        app = AppComponentStore.Companion.getAppComponent();
    }

    @After
    public void tearDown() {
        gateways.forEach(StandInGateway::close);
    }

    @Test
    public void readsInfoAndProjects() throws Exception {
        // The name option North and thumbnail true feed the checks below on the platform name and
        // the image URL.
        GatewayPath path = start(write("[{\"name\":\"Plant\",\"title\":\"Plant Overview\",\"description\":\"Tanks\",\"thumbnail\":true}]"),
                "--name", "North");

        Either<GatewayError, GatewayInfo> info = await(k -> app.gatewayService().fetchInfo(path, k));
        // Cast straight to Right, so an error result fails the test with a ClassCastException.
        GatewayInfo read = ((Either.Right<GatewayInfo>) info).getB();
        assertEquals("North", read.getPlatformName());
        assertEquals(ActivityLevel.Active, read.getRedundantNodeActiveStatus());

        Gateway gateway = new Gateway(null, "http", "127.0.0.1", path.getPort(), "North", NodeRole.Independent,
                read.getVersion());
        List<ApplicationItem> apps = await(k -> app.gatewayService().fetchGatewayApplications(gateway, k));
        assertEquals(1, apps.size());
        assertEquals("Plant Overview", apps.get(0).getTitle());
        // The image URL is the gateway URL followed by /data/perspective/thumbnail/ and the
        // project name.
        assertEquals(path.getUrl() + "/data/perspective/thumbnail/Plant", apps.get(0).getImageUrl());
    }

    /**
     * The master reports Cold and names the backup, which reports Active; activeGateway must
     * resolve to the backup and store the master with role Master and the backup linked under it.
     */
    @Test
    public void masterNotActiveFailsOverToItsBackup() throws Exception {
        Path projects = write("[{\"name\":\"Plant\"}]");
        // The backup starts first so its port can be passed to the master through --backup.
        GatewayPath backup = start(projects, "--redundancy", "Backup", "--node-status", "Active");
        GatewayPath master = start(projects, "--redundancy", "Master", "--node-status", "Cold",
                "--backup", "127.0.0.1:" + backup.getPort());

        // The helper is bound to the master's path; activeGateway returns Right with the gateway
        // to use.
        Either<GatewayError, Gateway> active = await(k -> app.gatewayHelperFactory().newHelper(master).activeGateway(k));

        assertEquals(backup, ((Either.Right<Gateway>) active).getB().getPath());
        Gateway savedMaster = app.gatewayRepository().load(master).blockingGet();
        assertEquals(NodeRole.Master, savedMaster.getNodeRole());
        List<Gateway> backups = app.gatewayRepository().loadBackups(savedMaster.getId()).blockingGet();
        assertEquals(backup, backups.get(0).getPath());
    }

    @Test
    public void newApplicationIsSavedWithItsGateway() throws Exception {
        GatewayPath path = start(write("[{\"name\":\"Plant\",\"title\":\"Plant Overview\"}]"), "--name", "North");

        // newApp reads the project from the gateway and stores it together with its gateway row.
        ApplicationItem saved = await(k -> app.applicationSave().newApp(path, "Plant", k));

        ApplicationItem stored = app.applicationsRepository()
                .findApplicationByPath(new ApplicationPath(path, "Plant", null, null)).blockingGet();
        // A matching meta id shows the lookup found the row newApp wrote, with the gateway's
        // system name taken from --name.
        assertEquals(saved.getMetaId(), stored.getMetaId());
        assertEquals("Plant Overview", stored.getTitle());
        assertEquals("North", stored.getGateway().getSystemName());
    }

    @Test
    public void syncUpdatesChangedTitleAndKeepsFavorite() throws Exception {
        Path projects = write("[{\"name\":\"Plant\",\"title\":\"Old title\"}]");
        GatewayPath path = start(projects);
        ApplicationItem saved = await(k -> app.applicationSave().newApp(path, "Plant", k));
        // copy with favorite true and an empty alias, every other field kept.
        ApplicationItem favorite = saved.copy(saved.getMetaId(), saved.getGateway(), "Plant", saved.getTitle(),
                saved.getDescription(), true, "", saved.getImagePath());
        await(k -> app.applicationsRepository().saveApplication(saved.getGateway().getId(), favorite, k));
        // The gateway now serves a new title for Plant, while the favorite flag exists only in the
        // app.
        Files.write(projects, "[{\"name\":\"Plant\",\"title\":\"New title\"}]".getBytes(StandardCharsets.UTF_8));

        // pull to refresh on the applications list
        ApplicationsViewModel viewModel = app.viewModelFactory().create(ApplicationsViewModel.class);
        viewModel.setTab(ApplicationTab.All);
        // bind hands its Inputs to the callback; the one-element array carries them out of the
        // lambda, which can only capture effectively final variables.
        ApplicationsViewModel.Inputs[] inputs = new ApplicationsViewModel.Inputs[1];
        ApplicationsViewModel.Outputs outputs = viewModel.bind(in -> {
            inputs[0] = in;
            return Unit.INSTANCE;
        });
        // Subscribed before refresh is pushed, so the sync result cannot be missed.
        io.reactivex.observers.TestObserver<Unit> sync = outputs.getRefreshSync().test();
        inputs[0].getRefresh().accept(Unit.INSTANCE);
        sync.awaitCount(1);
        // Exactly one sync emission for one refresh.
        sync.assertValueCount(1);

        ApplicationItem stored = app.applicationsRepository()
                .findApplicationByPath(new ApplicationPath(path, "Plant", null, null)).blockingGet();
        // The title followed the gateway while the favorite stayed as the user set it.
        assertEquals("New title", stored.getTitle());
        assertTrue(stored.getFavorite());
    }

    @Test
    public void unreachableGatewayGivesGatewayError() throws Exception {
        int port;
        // Binds a free port and closes it at once, so nothing listens there when the app connects.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        GatewayPath path = new GatewayPath("http", "127.0.0.1", port);

        Either<GatewayError, Gateway> active = await(k -> app.gatewayHelperFactory().newHelper(path).activeGateway(k));

        // Left carries the path tried and the cause, a ConnectException for the refused
        // connection.
        GatewayError error = ((Either.Left<GatewayError>) active).getA();
        assertEquals(path, error.getGatewayPath());
        assertTrue(error.getThrowable() instanceof ConnectException);
    }

    @Test
    public void announcementOnWlan0YieldsTheGatewaysPath() throws Exception {
        int port;
        // Reserves a free UDP port and releases it, so the app's receiver can take it.
        try (DatagramSocket socket = new DatagramSocket(0)) {
            port = socket.getLocalPort();
        }
        // The multicast group and the receive port are saved and joined to completion before
        // discovery starts, so it listens where the gateway will announce.
        await(k -> app.settingsRepository().save(PreferenceSetting.MulticastIpSetting.INSTANCE, "231.1.1.7").join(k));
        await(k -> app.settingsRepository().save(PreferenceSetting.MulticastReceivePortSetting.INSTANCE, port).join(k));
        // The gateway announces every 200 ms to that group and port through the interface wlan0.
        GatewayPath path = start(write("[]"), "--announce", "231.1.1.7:" + port, "--announce-interface", "wlan0",
                "--announce-ms", "200");

        TestSubscriber<GatewayPath> discovery = app.gatewayService().discoverGateways().test();

        // Waits up to 10 seconds, polling every 10 ms, for the first discovered path.
        discovery.awaitCount(1, BaseTestConsumer.TestWaitStrategy.SLEEP_10MS, 10_000);
        // The discovered path must equal the gateway's http path, port included.
        discovery.assertValue(path);

        // Stopped with no more announcements coming, discovery lets go of Wi-Fi's multicast lock.
        gateways.forEach(StandInGateway::close);
        gateways.clear();
        // 400 ms is two announcement intervals with no sender left.
        Thread.sleep(400);
        discovery.dispose();
        ShadowWifiManager wifi = shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE));
        // Polls up to about two seconds (100 rounds of 20 ms) for the lock count to reach zero,
        // since the release need not be immediate.
        for (int i = 0; i < 100 && wifi.getActiveLockCount() > 0; i++) Thread.sleep(20);
        assertEquals(0, wifi.getActiveLockCount());
    }

    /**
     * A master's backups are replaced by those it reports now: the backup it no longer reports goes,
     * with the applications it held (GatewayRepository.deleteBackups), and the master stays usable.
     */
    @Test
    public void backupNoLongerReportedIsDroppedWithItsApplications() throws Exception {
        Path projects = write("[{\"name\":\"Plant\"}]");
        GatewayPath oldBackup = start(projects, "--redundancy", "Backup");
        GatewayPath newBackup = start(projects, "--redundancy", "Backup");
        // The master's file holds a gateway section listing its backups as host:port plus a
        // projects array, unlike the plain project arrays.
        Path masterData = write("{\"gateway\":{\"backup\":[\"127.0.0.1:" + oldBackup.getPort() + "\"]},\"projects\":[{\"name\":\"Plant\"}]}");
        GatewayPath master = start(masterData, "--redundancy", "Master", "--node-status", "Cold");
        // The first activeGateway call stores the master and records oldBackup as its backup.
        await(k -> app.gatewayHelperFactory().newHelper(master).activeGateway(k));
        // Plant is then saved under oldBackup, giving it an application to lose.
        await(k -> app.applicationSave().newApp(oldBackup, "Plant", k));

        // The master now lists only newBackup, and no projects.
        Files.write(masterData, ("{\"gateway\":{\"backup\":[\"127.0.0.1:" + newBackup.getPort() + "\"]},\"projects\":[]}")
                .getBytes(StandardCharsets.UTF_8));
        Either<GatewayError, Gateway> active = await(k -> app.gatewayHelperFactory().newHelper(master).activeGateway(k));

        // Only that the result is Right is checked, not which gateway it names.
        assertTrue(active instanceof Either.Right);
        long masterId = app.gatewayRepository().load(master).blockingGet().getId();
        List<Gateway> backups = app.gatewayRepository().loadBackups(masterId).blockingGet();
        assertEquals(1, backups.size());
        assertEquals(newBackup, backups.get(0).getPath());
        // Plant under oldBackup must be gone along with its gateway.
        assertEquals(null, app.applicationsRepository()
                .findApplicationByPath(new ApplicationPath(oldBackup, "Plant", null, null)).blockingGet());
    }

    private Path write(String json) throws Exception {
        // A fresh temporary file on every call.
        Path file = folder.newFile().toPath();
        Files.write(file, json.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private GatewayPath start(Path projects, String... options) throws Exception {
        // The projects file and port 0 always come first, then the test's own options, such as
        // --redundancy Master --node-status Cold.
        List<String> args = new ArrayList<>(List.of("--projects", projects.toString(), "--port", "0"));
        args.addAll(List.of(options));
        // toArray with an empty array gives a String[] sized to the list.
        StandInGateway gateway = StandInGateway.start(args.toArray(new String[0]));
        gateways.add(gateway);
        return new GatewayPath("http", "127.0.0.1", gateway.httpPort());
    }

    /** Runs one of the app's suspend functions to its end. */
    @SuppressWarnings("unchecked")
    private static <T> T await(Function1<Continuation<? super T>, Object> call) throws InterruptedException {
        // runBlocking blocks until the suspend call completes; invoke returns Object, either the
        // value or the suspension marker, hence the unchecked cast.
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> call.invoke((Continuation<? super T>) continuation));
    }
}
