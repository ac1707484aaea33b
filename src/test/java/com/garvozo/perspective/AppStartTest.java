/*
 * A Robolectric test that boots the application through its manifest and checks three effects of
 * startup on the real dependency graph: an install id is stored, a log file is written, and the
 * demo application appears in the repository. The install id and the demo application are both
 * waited for with a ten-second timeout, because that work finishes after onCreate returns.
 */
package com.garvozo.perspective;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvozo.perspective.data.DemoApp;
import com.garvozo.perspective.data.PreferenceSetting;
import com.garvozo.perspective.data.model.ApplicationItem;
import com.garvozo.perspective.di.AppComponentApi;
import io.reactivex.Flowable;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app as the manifest starts it: IAApplication.onCreate with the real component.
 */
@RunWith(RobolectricTestRunner.class)
// tinylog takes its configuration once per class loader; a config of its own gives this class its
// own Robolectric sandbox, so the log file is this application's.
@Config(instrumentedPackages = "org.tinylog")
public class AppStartTest {

  @Test
  public void onCreateStoresInstallIdWritesLogAndRunsStartupTask() throws Exception {
    IAApplication app = (IAApplication) RuntimeEnvironment.getApplication();
    AppComponentApi component = AppComponentStore.Companion.getAppComponent();

    String installId = component.settingsRepository()
        .observeSetting(PreferenceSetting.InstallUuidSetting.INSTANCE)
        .filter(id -> !id.isEmpty())
        .timeout(10, TimeUnit.SECONDS)
        .blockingFirst();
    // Empty values are skipped until an id is stored. Parsing and printing it again must give the
    // same text, which holds only for a canonical lowercase UUID, since UUID.fromString also
    // accepts other spellings.
    assertEquals(installId, UUID.fromString(installId).toString());

    File log = new File(app.getExternalFilesDir(null), "logs/log.txt");
    // The log must contain the device line, and a missing file makes readAllBytes throw and fail
    // the test.
    assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("manufacturer: "));

    // The startup task runs ApplicationFlowCoordinator.start(), whose first run installs the demo app.
    ApplicationItem demo = Flowable.interval(100, TimeUnit.MILLISECONDS)
        .concatMapMaybe(tick -> component.applicationsRepository()
            .findApplicationByPath(DemoApp.Companion.createDemoItem().getPath()))
        .timeout(10, TimeUnit.SECONDS)
        .blockingFirst();
    // The poll above queries the repository every 100 ms, and concatMapMaybe skips ticks whose
    // lookup is empty. The first item found ends the wait, which must happen within 10 seconds.
    assertEquals("OnlineDemo", demo.getProjectName());
  }
}
