/*
 * Exercises gateways, applications, managed configuration and settings through a component freshly
 * built by component(), on the app's real SQLite database and shared preferences. Suspend
 * repository calls are driven with runBlocking via await, and Rx ones with blocking calls or
 * TestSubscriber. The migration test first writes a version 1 schema and rows with raw SQL into
 * user_db, then builds the component so the repositories open that file and must upgrade it.
 * Robolectric gives each test a fresh application and storage, so the tests share nothing.
 */
package com.garvozo.perspective.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.os.Bundle;
import android.os.Looper;
import android.database.sqlite.SQLiteDatabase;

import arrow.core.Either;

import com.garvozo.perspective.data.model.ApplicationItem;
import com.garvozo.perspective.data.model.Gateway;
import com.garvozo.perspective.data.repo.ApplicationsRepository;
import com.garvozo.perspective.data.repo.GatewayRepository;
import com.garvozo.perspective.data.repo.SettingsRepository;
import com.garvozo.perspective.di.AppComponentApi;
import com.garvozo.perspective.di.AppModule;
import com.garvozo.perspective.di.DaggerAppComponent;
import com.garvozo.perspective.shared.model.GatewayPath;
import com.garvozo.perspective.shared.model.NodeRole;
import com.garvozo.perspective.shared.model.ProductVersion;

import io.reactivex.subscribers.TestSubscriber;

import java.io.File;
import java.util.Collections;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The data layer through the repositories as DaggerAppComponent wires them, on a real SQLite
 * database. A plain Application keeps the app's start-up work (demo app, sync) out of the way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataLayerTest {

    /**
     * A new component on every call; components built twice in one test still share the same
     * database file and preferences.
     */
    private AppComponentApi component() {
        return DaggerAppComponent.builder()
                .appModule(new AppModule(RuntimeEnvironment.getApplication()))
                .build();
    }

    /** Runs one of the repositories' suspend functions to its end. */
    private static <T> T await(Function1<Continuation<? super T>, Object> call) throws InterruptedException {
        // runBlocking blocks this thread and returns the final value once the suspend call
        // finishes.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> call.invoke(continuation));
    }

    private static Gateway gateway(String host, NodeRole role) {
        // A null id marks a gateway not yet saved; https on port 8043, with the system name equal
        // to the host and an empty product version.
        return new Gateway(null, "https", host, 8043, host, role, ProductVersion.Companion.getEMPTY_VERSION());
    }

    private static ApplicationItem app(Gateway gateway, String project, boolean favorite) {
        // A null meta id makes the save an insert; the title is the project name plus " title",
        // and description, alias and image path are empty.
        return new ApplicationItem(null, gateway, project, project + " title", "", favorite, "", "");
    }

    /**
     * Two applications under one gateway are listed, then alpha is made a favorite by saving a
     * fresh item, and beta is deleted.
     */
    @Test
    public void gatewayWithTwoApplicationsSavedListedFavoredAndDeleted() throws Exception {
        AppComponentApi component = component();
        GatewayRepository gateways = component.gatewayRepository();
        ApplicationsRepository apps = component.applicationsRepository();

        Gateway gateway = gateway("gw.test", NodeRole.Independent);
        // save returns the new row's id, which both applications are stored under.
        long gatewayId = gateways.save(gateway).blockingGet();
        ApplicationItem alpha = await(c -> apps.saveApplication(gatewayId, app(gateway, "alpha", false), c));
        ApplicationItem beta = await(c -> apps.saveApplication(gatewayId, app(gateway, "beta", false), c));

        // Sorted by display name before the checks, so the listing's own order is not what is
        // tested.
        List<ApplicationItem> listed = ApplicationItem.Companion.sortByDisplayName(apps.listApplications(gatewayId).blockingFirst());
        assertEquals(2, listed.size());
        assertEquals("alpha", listed.get(0).getProjectName());
        assertEquals("beta", listed.get(1).getProjectName());
        // The gateway carried by a listed application must equal one of the stored gateways, id
        // included.
        assertTrue(gateways.loadAllGateways().blockingFirst().contains(listed.get(0).getGateway()));

        // Saving alpha again with a null meta id and favorite true must update the existing row:
        // the list below has one item, with alpha's meta id.
        await(c -> apps.saveApplication(gatewayId, app(gateway, "alpha", true), c));
        await(c -> apps.deleteApplication(beta, c));

        // Not sorted this time: only one item is left.
        listed = apps.listApplications(gatewayId).blockingFirst();
        assertEquals(1, listed.size());
        assertEquals(alpha.getMetaId(), listed.get(0).getMetaId());
        assertTrue(listed.get(0).getFavorite());
    }

    @Test
    public void backupGatewayLinkedToItsMasterAndListed() {
        // The backup is stored through saveBackup with the master's id, which links the two.
        GatewayRepository gateways = component().gatewayRepository();
        Gateway master = gateway("master.test", NodeRole.Master);
        long masterId = gateways.save(master).blockingGet();
        long backupId = gateways.saveBackup(masterId, gateway("backup.test", NodeRole.Backup)).blockingGet();

        // Keyed by the master's path, this returns the backups alone here: one row, the backup.
        List<Gateway> backups = gateways.loadWithBackups(master.getPath()).blockingGet();
        assertEquals(1, backups.size());
        assertEquals(Long.valueOf(backupId), backups.get(0).getId());
        assertEquals("backup.test", backups.get(0).getHostname());

        // the main list holds the master but not its backup
        List<Gateway> main = gateways.loadMain().blockingFirst();
        assertTrue(main.stream().anyMatch(g -> g.getId() == masterId));
        assertFalse(main.stream().anyMatch(g -> g.getId() == backupId));
    }

    /**
     * Master and backup each hold an application named alpha; deleting the master must remove the
     * backup too, checked by path lookups and by listing under the backup's old id.
     */
    @Test
    public void deletingMasterRemovesItsBackupWithTheBackupsApplications() throws Exception {
        AppComponentApi component = component();
        GatewayRepository gateways = component.gatewayRepository();
        ApplicationsRepository apps = component.applicationsRepository();
        Gateway master = gateway("master.test", NodeRole.Master);
        Gateway backup = gateway("backup.test", NodeRole.Backup);
        long masterId = gateways.save(master).blockingGet();
        long backupId = gateways.saveBackup(masterId, backup).blockingGet();
        await(c -> apps.saveApplication(masterId, app(master, "alpha", false), c));
        await(c -> apps.saveApplication(backupId, app(backup, "alpha", false), c));

        // blockingAwait waits for the delete Completable to finish before the checks.
        gateways.delete(masterId).blockingAwait();

        assertNull(gateways.load(master.getPath()).blockingGet());
        assertNull(gateways.load(backup.getPath()).blockingGet());
        assertTrue(apps.listApplications(backupId).blockingFirst().isEmpty());
    }

    @Test
    public void version1DatabaseMigratesTo4KeepingItsRows() {
        // user_db is the file the component's repositories open, so the rows written here are what
        // they read.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("user_db");
        // The databases directory may not exist yet in a fresh Robolectric application.
        file.getParentFile().mkdirs();
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The version 1 schema: gateways without node role or version columns, applications
        // without an image path, and no backup table.
        v1.execSQL("CREATE TABLE `gateways` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `scheme` TEXT NOT NULL, `hostname` TEXT NOT NULL, `port` INTEGER NOT NULL, `systemName` TEXT NOT NULL)");
        v1.execSQL("CREATE UNIQUE INDEX `index_gateways_scheme_hostname_port` ON `gateways` (`scheme`, `hostname`, `port`)");
        // The foreign key to gateways takes no action on update or delete in this schema.
        v1.execSQL("CREATE TABLE `applicationMeta` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `gatewayId` INTEGER NOT NULL, `projectName` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `favorite` INTEGER NOT NULL, `alias` TEXT NOT NULL, FOREIGN KEY(`gatewayId`) REFERENCES `gateways`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        v1.execSQL("CREATE UNIQUE INDEX `index_applicationMeta_gatewayId_projectName` ON `applicationMeta` (`gatewayId`, `projectName`)");
        // The first gateway row gets id 1 from AUTOINCREMENT, the number the application row below
        // refers to.
        v1.execSQL("INSERT INTO gateways (scheme, hostname, port, systemName) VALUES (?, ?, ?, ?)",
                new Object[]{"http", "old.test", 8088, "Old Gateway"});
        v1.execSQL("INSERT INTO applicationMeta (gatewayId, projectName, title, description, favorite, alias) VALUES (?, ?, ?, ?, ?, ?)",
                new Object[]{1, "alpha", "Alpha", "first", 1, "A"});
        // setVersion writes user_version 1, which marks the file as the version 1 schema when the
        // app opens it.
        v1.setVersion(1);
        v1.close();

        // Building the component and loading through it opens the file, which brings on the
        // upgrade before the first query returns.
        AppComponentApi component = component();
        Gateway gateway = component.gatewayRepository().load(new GatewayPath("http", "old.test", 8088)).blockingGet();
        assertEquals("Old Gateway", gateway.getSystemName());
        // A migrated gateway must default to Independent and the empty version; below, the
        // application keeps alias and favorite, gains an empty image path, and no backups exist.
        assertEquals(NodeRole.Independent, gateway.getNodeRole());
        assertEquals(ProductVersion.Companion.getEMPTY_VERSION(), gateway.getVersion());

        List<ApplicationItem> apps = component.applicationsRepository().listApplications(gateway.getId()).blockingFirst();
        assertEquals(1, apps.size());
        assertEquals("alpha", apps.get(0).getProjectName());
        assertEquals("A", apps.get(0).getAlias());
        assertTrue(apps.get(0).getFavorite());
        assertEquals("", apps.get(0).getImagePath());
        assertTrue(component.gatewayRepository().loadBackups(gateway.getId()).blockingGet().isEmpty());
    }

    /**
     * The configuration is put on the shadow before the component is built, so the first read
     * already sees it.
     */
    @Test
    public void managedConfigurationIsReadAndReadAgainWhenItChanges() {
        Application app = RuntimeEnvironment.getApplication();
        RestrictionsManager manager = (RestrictionsManager) app.getSystemService(Context.RESTRICTIONS_SERVICE);
        Bundle gateway = new Bundle();
        // Parsed into scheme https, host gw.test and port 8043, as the expected path below shows.
        gateway.putString("gateway_url", "https://gw.test:8043");
        Bundle config = new Bundle();
        config.putParcelableArray("initial_gateways", new Bundle[]{gateway});
        shadowOf(manager).setApplicationRestrictions(config);

        AppRestrictions restrictions = component().appRestrictions();
        Either<AppRestriction.RestrictionError, AppRestriction.InitialGateways> gateways =
                restrictions.restrictionFor(JvmClassMappingKt.getKotlinClass(AppRestriction.InitialGateways.class)).blockingFirst();
        // Right holds the parsed InitialGateways: one gateway path and an empty second list.
        assertEquals(new Either.Right<>(new AppRestriction.InitialGateways(
                Collections.singletonList(new GatewayPath("https", "gw.test", 8043)), Collections.emptyList())), gateways);

        // Subscribed before the change so the value before and the value after both arrive, in
        // order.
        TestSubscriber<Either<AppRestriction.RestrictionError, AppRestriction.HideDemo>> hideDemo =
                restrictions.restrictionFor(JvmClassMappingKt.getKotlinClass(AppRestriction.HideDemo.class)).test();
        // The first value, with hide_demo absent, is HideDemo(false).
        hideDemo.awaitCount(1);
        // The same Bundle is changed and set again; the broadcast is the standard
        // restrictions-changed intent, and idling the main looper delivers it to registered
        // receivers.
        config.putBoolean("hide_demo", true);
        shadowOf(manager).setApplicationRestrictions(config);
        app.sendBroadcast(new Intent(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // awaitCount waits up to its default timeout for the second value.
        hideDemo.awaitCount(2);

        hideDemo.assertValues(new Either.Right<>(new AppRestriction.HideDemo(false)), new Either.Right<>(new AppRestriction.HideDemo(true)));
    }

    @Test
    public void savedSettingReachesASecondSubscriber() {
        AppComponentApi component = component();
        SettingsRepository settings = component.settingsRepository();
        TestSubscriber<String> first = settings.observeSetting(PreferenceSetting.GatewayOrderSetting.INSTANCE).test();
        TestSubscriber<String> second = component.settingsRepository().observeSetting(PreferenceSetting.GatewayOrderSetting.INSTANCE).test();
        first.awaitCount(1);
        second.awaitCount(1);

        // The job save returns is not joined; the awaitCount calls below wait for the new value
        // instead.
        component.settingsRepository().save(PreferenceSetting.GatewayOrderSetting.INSTANCE, "3,1,2");

        first.awaitCount(2);
        second.awaitCount(2);
        first.assertValues("", "3,1,2");
        second.assertValues("", "3,1,2");
    }
}
