package com.garvozo.perspective;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.garvozo.perspective.data.DemoApp;
import com.garvozo.perspective.data.PreferenceSetting;
import com.garvozo.perspective.data.model.ApplicationItem;
import com.garvozo.perspective.di.AppComponentApi;
import com.garvozo.perspective.di.AppModule;
import com.garvozo.perspective.di.DaggerAppComponent;
import com.garvozo.perspective.shared.model.ApplicationPath;
import com.garvozo.perspective.shared.model.GatewayPath;
import com.garvozo.perspective.ui.ApplicationsActivity;
import com.garvozo.perspective.ui.perspective.PerspectiveClientActivity;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import com.squareup.picasso.PicassoProvider;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowRestrictionsManager;
import stubs.gateway.StandInGateway;

/**
 * What runs when the app starts (ApplicationFlowCoordinator.start() from the startup
 * task), each from a real start: the application is created lazily, after the test has set the
 * device's managed configuration, and the launcher screen then opens. A later start of the process
 * is the component built again as IAApplication builds it, on the same stored data.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class StartupTest {

  @Rule public TemporaryFolder folder = new TemporaryFolder();

  private final List<StandInGateway> gateways = new ArrayList<>();
  /**
   * Controllers of the launcher screens opened through mainScreen, kept so tearDown can destroy
   * them.
   */
  private final List<ActivityController<ApplicationsActivity>> screens = new ArrayList<>();

  @After
  public void tearDown() {
    screens.forEach(ActivityController::destroy);
    gateways.forEach(StandInGateway::close);
  }

  @Test
  public void initialGatewaysAndApplicationsAppearOnTheMainScreen() throws Exception {
    GatewayPath withApp = gateway("[{\"name\":\"Plant\",\"title\":\"Plant Overview\"}]");
    GatewayPath alone = gateway("[]");
    Bundle configuration = new Bundle();
    configuration.putParcelableArray("initial_applications", new Bundle[] {application(withApp, "Plant", true, "Line 1")});
    configuration.putParcelableArray("initial_gateways", new Bundle[] {gatewayBundle(alone)});

    start(configuration);
    ApplicationsActivity screen = mainScreen();

    waitFor(() -> find(screen.getWindow().getDecorView(), "Line 1"));
    // load gives null until the app has stored the bare gateway, and waitFor treats null as not
    // yet.
    waitFor(() -> component().gatewayRepository().load(alone).blockingGet());
    // The stored item is looked up by gateway and project alone, with page and title null.
    assertTrue(component().applicationsRepository().findApplicationByPath(new ApplicationPath(withApp, "Plant", null, null))
        .blockingGet().getFavorite());
  }

  @Test
  public void changedConfigurationIsInstalledAgainKeepingWhatTheUserHas() throws Exception {
    GatewayPath path = gateway("[{\"name\":\"Plant\",\"title\":\"Plant Overview\"},{\"name\":\"Mill\"},{\"name\":\"Kiln\"}]");
    Bundle configuration = new Bundle();
    configuration.putParcelableArray("initial_applications", new Bundle[] {application(path, "Mill", false, "")});
    start(configuration);
    // Mill turning up in the repository shows the first configuration was installed.
    waitFor(() -> findApplication(path, "Mill"));
    // the user adds Plant from the gateway, renames it and makes it a favorite
    ApplicationItem added = await(k -> component().applicationSave().newApp(path, "Plant", k));
    // copy keeps meta id, gateway, title, description and image path, and changes only favorite to
    // true and alias to Mine; the item is saved under its own gateway's id.
    await(k -> component().applicationsRepository().saveApplication(added.getGateway().getId(), added.copy(added.getMetaId(),
        added.getGateway(), "Plant", added.getTitle(), added.getDescription(), true, "Mine", added.getImagePath()), k));

    // Reusing the same Bundle replaces its initial_applications array; the shadow is handed the
    // changed Bundle again below.
    configuration.putParcelableArray("initial_applications", new Bundle[] {
        application(path, "Mill", false, ""), application(path, "Plant", false, "Line 2"), application(path, "Kiln", false, "")});
    // The shadow now returns the new configuration, and the standard restrictions-changed
    // broadcast is then sent, as the system does after a change.
    restrictions().setApplicationRestrictions(configuration);
    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED));

    // Kiln is the one project only the new configuration names, so its arrival shows the reinstall
    // ran.
    waitFor(() -> findApplication(path, "Kiln"));
    ApplicationItem kept = findApplication(path, "Plant");
    assertEquals("Mine", kept.getAlias());
    assertTrue(kept.getFavorite());
    // The title still comes from the gateway's project list, Plant Overview, not from anything in
    // the configuration.
    assertEquals("Plant Overview", kept.getTitle());
  }

  /**
   * auto_launch points at Plant with locked false, and prevent_exit true is added to the same
   * nested bundle before start.
   */
  @Test
  public void autoLaunchConfigurationOpensItsApplicationAtStart() throws Exception {
    GatewayPath path = gateway("[{\"name\":\"Plant\"}]");
    Bundle configuration = autoLaunch(path, "Plant", false);
    // getBundle returns the bundle held inside configuration, so this put changes what start
    // installs.
    configuration.getBundle("auto_launch").putBoolean("prevent_exit", true);
    start(configuration);
    // The launcher screen is opened as at start; the client it starts is then read from the shadow
    // application's queue of started activities.
    mainScreen();

    // withoutTitle clears the title the launch carries, so only gateway, project and page are
    // compared.
    assertEquals(new ApplicationPath(path, "Plant", null, null), withoutTitle(waitFor(StartupTest::openedClient)));
  }

  /**
   * With locked true, the client must be started again each time the launcher screen opens, and
   * the launcher must close itself.
   */
  @Test
  public void lockedAutoLaunchOpensAgainFromTheMainScreen() throws Exception {
    GatewayPath path = gateway("[{\"name\":\"Plant\"}]");
    start(autoLaunch(path, "Plant", true));
    mainScreen();
    // Waits for the first client launch, which openedClient removes from the queue.
    waitFor(StartupTest::openedClient);
    // Drains every further started activity, so the launch checked below can only come from the
    // second screen.
    while (openedClient() != null) { }

    ApplicationsActivity again = mainScreen();

    assertEquals(new ApplicationPath(path, "Plant", null, null), withoutTitle(waitFor(StartupTest::openedClient)));
    // isFinishing shows the second launcher screen closed itself after starting the client.
    assertTrue(again.isFinishing());
  }

  /**
   * The referral broadcast carries a deep link to Plant; the client must open on the next start
   * and not on the start after that.
   */
  @Test
  public void installReferralOpensItsApplicationOnce() throws Exception {
    GatewayPath path = gateway("[{\"name\":\"Plant\"}]");
    start(new Bundle());
    // The referrer extra is deepLink= followed by the gateway URL and the client path for Plant,
    // the same form as project_url in the configuration bundles.
    RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
        .putExtra("referrer", "deepLink=" + path.getUrl() + "/data/perspective/client/Plant"));
    // Waits until the referral setting holds a non-empty value, showing the broadcast was received
    // and stored.
    waitFor(() -> !settings(PreferenceSetting.InstallReferralSetting.INSTANCE).isEmpty());

    // The first restart stands for the next process start, which must act on the stored referral.
    restart();
    mainScreen();
    assertEquals(new ApplicationPath(path, "Plant", null, null), withoutTitle(waitFor(StartupTest::openedClient)));

    restart();
    mainScreen();
    // Two seconds of idling gives a second launch time to happen; none may.
    idleFor(2000);
    assertNull(openedClient());
  }

  /**
   * DemoApp's own item path is the key: the demo is stored after a plain start and must be gone
   * after a start with hide_demo true.
   */
  @Test
  public void hideDemoRemovesTheDemoApplication() throws Exception {
    ApplicationPath demo = DemoApp.Companion.createDemoItem().getPath();
    start(new Bundle());
    // blockingGet gives null until the demo item is stored, so waitFor keeps polling.
    waitFor(() -> component().applicationsRepository().findApplicationByPath(demo).blockingGet());

    Bundle configuration = new Bundle();
    configuration.putBoolean("hide_demo", true);
    // No change broadcast is sent here; the rebuilt component's start task is what meets the new
    // configuration.
    restrictions().setApplicationRestrictions(configuration);
    restart();

    waitFor(() -> component().applicationsRepository().findApplicationByPath(demo).blockingGet() == null);
  }

  /**
   * Stores Plant titled First, resets the stored trigger version to 0 as an earlier app would have
   * left it, and expects the next start to refresh the title to Second while the start after that
   * leaves it as it is.
   */
  @Test
  public void upgradeTriggerRunsOnce() throws Exception {
    Path projects = write("[{\"name\":\"Plant\",\"title\":\"First\"}]");
    GatewayPath path = serve(projects);
    start(new Bundle());
    await(k -> component().applicationSave().newApp(path, "Plant", k));
    // once this start has checked its triggers, as an earlier version of the app left it
    waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("settingsPreferences", Context.MODE_PRIVATE)
        .contains("upgradeTriggerVersion"));
    // Waiting for the key first means this write lands after the start's own; join suspends until
    // the save job has finished.
    await(k -> component().settingsRepository().save(PreferenceSetting.UpgradeTriggerVersionSetting.INSTANCE, 0).join(k));

    // The served project file is rewritten in place so the next start meets a new title.
    write(projects, "[{\"name\":\"Plant\",\"title\":\"Second\"}]");
    restart();
    waitFor(() -> "Second".equals(findApplication(path, "Plant").getTitle()));

    write(projects, "[{\"name\":\"Plant\",\"title\":\"Third\"}]");
    restart();
    // Three seconds of idling, then the title must still read Second, so no refresh ran on this
    // start.
    idleFor(3000);
    assertEquals("Second", findApplication(path, "Plant").getTitle());
  }

  // ---------------------------------------------------------------- the device and the app

  /** Sets the managed configuration, then starts the application (IAApplication.onCreate). */
  private static void start(Bundle configuration) {
    restrictions().setApplicationRestrictions(configuration);
    // With LazyApplication on, this first getApplication call is the one that creates the
    // application and runs its onCreate.
    RuntimeEnvironment.getApplication();
    // the manifest's content provider that the screens need, which Robolectric does not create
    Robolectric.setupContentProvider(PicassoProvider.class);
  }

  /** A later start of the process: the component built and started as IAApplication does it. */
  private static void restart() {
    // Built on the same Application, so the database and shared preferences written by earlier
    // starts are what the new component finds.
    DaggerAppComponent component = DaggerAppComponent.builder()
        .appModule(new AppModule(RuntimeEnvironment.getApplication())).build();
    // Stored before run, so anything reading AppComponentStore during the start task, component()
    // included, sees this component.
    AppComponentStore.Companion.setAppComponent(component);
    component.startupTask().run();
  }

  /**
   * The device's managed configuration: Robolectric's RestrictionsManager shadow keeps it for the
   * whole device (static), so it can be set before the application exists.
   */
  private static ShadowRestrictionsManager restrictions() {
    // RuntimeEnvironment.application is read as a field so the check itself does not create the
    // application, which getApplication would do under lazy loading.
    return RuntimeEnvironment.application == null ? new ShadowRestrictionsManager()
        : shadowOf((RestrictionsManager) RuntimeEnvironment.getApplication().getSystemService(Context.RESTRICTIONS_SERVICE));
  }

  /** The launcher screen, opened as the launcher opens it. */
  private ApplicationsActivity mainScreen() {
    // setup takes the activity through create, start, post-create, resume and visible in one call.
    ActivityController<ApplicationsActivity> controller = Robolectric.buildActivity(ApplicationsActivity.class).setup();
    screens.add(controller);
    return controller.get();
  }

  /**
   * Reads the store on every call rather than caching, so callers follow restart().
   */
  private static AppComponentApi component() {
    return AppComponentStore.Companion.getAppComponent();
  }

  private static <T> T settings(PreferenceSetting<T> setting) {
    // blockingFirst takes the first value the setting's observable emits.
    return component().settingsRepository().observeSetting(setting).blockingFirst();
  }

  private static ApplicationItem findApplication(GatewayPath path, String project) {
    // Looks up by gateway and project only; gives null when no such item is stored, which waitFor
    // treats as not yet.
    return component().applicationsRepository().findApplicationByPath(new ApplicationPath(path, project, null, null)).blockingGet();
  }

  /** The application path of the next client screen started, or null when none was. */
  private static ApplicationPath openedClient() {
    Intent intent;
    // getNextStartedActivity removes each intent as it reads it, so activities other than the
    // client are skipped and dropped from the queue.
    while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
      if (PerspectiveClientActivity.class.getName().equals(intent.getComponent().getClassName())) {
        // The client's target travels as JSON in the APPLICATION_PATH extra.
        return ApplicationPath.Companion.fromJson(intent.getStringExtra("APPLICATION_PATH"));
      }
    }
    return null;
  }

  private static ApplicationPath withoutTitle(ApplicationPath path) {
    // Keeps gateway, project and page and sets the title to null, matching the paths the tests
    // build.
    return new ApplicationPath(path.getGatewayPath(), path.getProjectName(), path.getPage(), null);
  }

  // ---------------------------------------------------------------- managed configuration

  private static Bundle application(GatewayPath gateway, String project, boolean favorite, String alias) {
    Bundle bundle = new Bundle();
    // For project Plant the value is the gateway URL followed by /data/perspective/client/Plant.
    bundle.putString("project_url", gateway.getUrl() + "/data/perspective/client/" + project);
    bundle.putBoolean("is_favorite", favorite);
    bundle.putString("alias", alias);
    return bundle;
  }

  private static Bundle gatewayBundle(GatewayPath gateway) {
    Bundle bundle = new Bundle();
    bundle.putString("gateway_url", gateway.getUrl());
    return bundle;
  }

  private static Bundle autoLaunch(GatewayPath gateway, String project, boolean locked) {
    Bundle autoLaunch = new Bundle();
    // The launch target uses the same client URL form as project_url; the whole bundle sits under
    // the auto_launch key, not at the top level.
    autoLaunch.putString("auto_launch_url", gateway.getUrl() + "/data/perspective/client/" + project);
    autoLaunch.putBoolean("auto_launch_locked", locked);
    Bundle configuration = new Bundle();
    configuration.putBundle("auto_launch", autoLaunch);
    return configuration;
  }

  // ---------------------------------------------------------------- stand-in gateway and waiting

  private GatewayPath gateway(String projects) throws Exception {
    // Each call writes a new temporary file and starts its own gateway on it.
    return serve(write(projects));
  }

  private GatewayPath serve(Path projects) throws Exception {
    // Port 0 asks for any free port, and the one taken is read back through httpPort.
    StandInGateway gateway = StandInGateway.start("--projects", projects.toString(), "--port", "0");
    gateways.add(gateway);
    return new GatewayPath("http", "127.0.0.1", gateway.httpPort());
  }

  private Path write(String json) throws Exception {
    // newFile gives a fresh empty file in the rule's folder, which the overload below fills.
    return write(folder.newFile().toPath(), json);
  }

  private static Path write(Path file, String json) throws Exception {
    // Files.write with no options truncates first, so a second write replaces the projects rather
    // than appending.
    Files.write(file, json.getBytes(StandardCharsets.UTF_8));
    return file;
  }

  /** Runs one of the app's suspend functions to its end. */
  @SuppressWarnings("unchecked")
  private static <T> T await(Function1<Continuation<? super T>, Object> call) throws InterruptedException {
    // runBlocking blocks this thread until the suspend call completes; invoke returns Object,
    // either the value or the suspension marker, hence the unchecked cast.
    return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, k) -> call.invoke((Continuation<? super T>) k));
  }

  /** Runs the main looper until the probe gives a value (not null, not false). */
  private static <T> T waitFor(Callable<T> probe) throws Exception {
    // Twenty seconds in all; each round idles the main looper, probes, then sleeps 50 ms so
    // background threads can progress.
    long end = System.currentTimeMillis() + 20_000;
    while (true) {
      shadowOf(Looper.getMainLooper()).idle();
      T value = probe.call();
      // A Boolean probe counts only when true; any other non-null value, such as a stored item or
      // a view, is returned as found.
      if (value != null && !Boolean.FALSE.equals(value)) return value;
      // The deadline is checked after probing, so one last probe always runs after it has passed.
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
      Thread.sleep(50);
    }
  }

  private static void idleFor(long millis) throws InterruptedException {
    // Unlike waitFor it never stops early and returns nothing; tests use it to show that something
    // did not happen.
    long end = System.currentTimeMillis() + millis;
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
  }

  private static View find(View view, String text) {
    // contentEquals compares characters, so styled or spannable text matches as well as a plain
    // String.
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
    if (view instanceof ViewGroup) {
      // Depth-first over the children in order, returning the first match.
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View found = find(((ViewGroup) view).getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }
}
