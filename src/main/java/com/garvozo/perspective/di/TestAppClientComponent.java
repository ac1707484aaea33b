/*
 * Builds the object graph for one PerspectiveClientActivity and injects it. The builder supplies
 * the app component, application path, activity, lifecycle owner and web view; build() adds a new
 * ActionModule, and the constructor runs initialize once to wire every provider. Objects made here
 * are wrapped in DoubleCheck and exist once per component. App-level values come through adapters
 * that call AppComponentApi on each get(), and builder inputs are wrapped as fixed instances.
 * Nothing is constructed until inject pulls each dependency, and every scoped object lives as long
 * as the component.
 */
package com.garvozo.perspective.di;

import com.garvozo.perspective.data.StaticAppDataSourceFactory;
import com.garvozo.perspective.ui.perspective.PerspectiveClientActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import com.google.gson.Gson;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;

/** Dagger component that wires and injects the dependencies of PerspectiveClientActivity. */
public final class TestAppClientComponent implements ScopedComponent {
  /**
   * Held on its own so the data store can be fetched at injection time. Every other dependency
   * from the app component is reached through a provider built in initialize.
   */
  private final com.garvozo.perspective.di.AppComponentApi module;

  /**
   * Scoped ClientApp from StaticAppDataSourceFactory; passed to the status presenter and to
   * clientImpl.
   */
  private Provider<com.garvozo.perspective.ClientApp> dataSource;

  /**
   * ConnectivityMonitor adapter, not cached; its only consumer is the status presenter.
   */
  private Provider<com.garvozo.perspective.di.ConnectivityMonitor> sessionStore;

  /**
   * RxSchedulers adapter; passed to the status presenter, the Bluetooth scan emitter, the
   * accelerometer emitter and clientImpl.
   */
  private Provider<com.garvozo.perspective.RxSchedulers> clientContext;

  /**
   * Scoped ClientStatusPresenter. It is never injected directly and is reached only through
   * clientNavigator.
   */
  private Provider<com.garvozo.perspective.ui.perspective.ClientStatusPresenter> clientActionHandlerProvider;

  /**
   * The app component's barcode action map, not cached; its only consumer is the barcode result
   * handler.
   */
  private Provider<java.util.Map<java.lang.String, com.garvozo.perspective.ui.perspective.action.BarcodeClientAction>> barcodeActions;

  /**
   * ClientActionFactory adapter; its only consumer is the ActionBridge.
   */
  private Provider<com.garvozo.perspective.ui.perspective.action.ClientActionFactory> clientActionFactory;

  /**
   * The one ActionBridge per component. It is injected as the web interface and also given to
   * actionEmitter, the Bluetooth scan emitter, the ResultMerger and clientImpl.
   */
  private Provider<com.garvozo.perspective.ui.perspective.ActionBridge> eventBus;

  /**
   * Scoped ActionEmitter made through ActionModule. The barcode handler, the accelerometer emitter
   * and the NFC reader share it, and it is never injected directly.
   */
  private Provider<com.garvozo.perspective.ui.perspective.action.ActionEmitter> actionEmitter;

  /**
   * Scoped BarcodeResultHandler; injected as the barcode store and also passed to the
   * ResultMerger.
   */
  private Provider<com.garvozo.perspective.data.BarcodeResultHandler> clipboardProvider;

  /**
   * BluetoothStateMonitor adapter; its only consumer is the Bluetooth scan emitter.
   */
  private Provider<com.garvozo.perspective.data.BluetoothStateMonitor> appSettings;

  /**
   * Fixed wrapper around the builder's activity, used by permissions, the NFC reader and the
   * FileChooser.
   */
  private Provider<AppCompatActivity> activity;

  /**
   * Scoped Permissions. The Bluetooth scan emitter, ClientLocation, the FileChooser and the
   * activity itself all get this one instance.
   */
  private Provider<com.garvozo.perspective.ui.barcodescanner.Permissions> permissions;

  /**
   * Scoped BluetoothScanResultEmitter; injected through injectBluetooth and also passed to the
   * ResultMerger.
   */
  private Provider<com.garvozo.perspective.data.BluetoothScanResultEmitter> locationTracker;

  /**
   * LocationProvider adapter; its only consumer is ClientLocation.
   */
  private Provider<com.garvozo.perspective.data.location.LocationProvider> locationService;

  /**
   * Fixed wrapper around the builder's lifecycle owner, used by ClientLocation, the NFC reader and
   * clientImpl.
   */
  private Provider<LifecycleOwner> lifecycleOwner;

  /**
   * Scoped ClientLocation; injected directly and also passed to the ResultMerger.
   */
  private Provider<com.garvozo.perspective.data.location.ClientLocation> clientLocation;

  /**
   * AccelerometerSource adapter; its only consumer is the accelerometer result emitter.
   */
  private Provider<com.garvozo.perspective.data.AccelerometerSource> gatewayStatus;

  /**
   * Scoped AccelerometerResultEmitter, never injected directly; its only consumer is the
   * ResultMerger.
   */
  private Provider<com.garvozo.perspective.data.AccelerometerResultEmitter> dataAccess;

  private Provider<com.garvozo.perspective.data.DeviceId> networkState;

  /**
   * Scoped NFCReader; injected directly and also passed to the ResultMerger.
   */
  private Provider<com.garvozo.perspective.ui.perspective.NFCReader> nfcReader;

  /**
   * Scoped ResultMerger, injected into the activity as its event dispatcher.
   */
  private Provider<com.garvozo.perspective.ui.perspective.ResultMerger> clientActionHandler;

  /**
   * Fixed wrapper around the builder's application path; only clientImpl reads it.
   */
  private Provider<com.garvozo.perspective.shared.model.ApplicationPath> applicationPath;

  /**
   * Fixed wrapper around the builder's WebView; only clientImpl reads it.
   */
  private Provider<android.webkit.WebView> webView;

  /**
   * Gson adapter; only clientImpl reads it.
   */
  private Provider<Gson> scheduler;

  private Provider<com.garvozo.perspective.certificates.CertificateRepository> uiStateProvider;

  /**
   * Scoped PerspectiveClientImpl; injected directly and also passed to the FileChooser.
   */
  private Provider<com.garvozo.perspective.ui.perspective.PerspectiveClientImpl> clientImpl;

  /**
   * Scoped FileChooser, injected through injectFileChooser.
   */
  private Provider<com.garvozo.perspective.ui.perspective.FileChooser> clientActivityPresenter;

  /**
   * Scoped ViewModelFactory built around the status presenter, injected as the activity's view
   * model factory.
   */
  private Provider<com.garvozo.perspective.ui.perspective.ViewModelFactory> clientNavigator;

  /**
   * Only Builder calls this constructor, after it has checked that every argument is non-null.
   */
  private TestAppClientComponent(ActionModule actionModuleParam,
      com.garvozo.perspective.di.AppComponentApi moduleParam,
      com.garvozo.perspective.shared.model.ApplicationPath applicationPathParam,
      AppCompatActivity activityParam,
      LifecycleOwner lifecycleOwnerParam,
      android.webkit.WebView webViewParam) {
    this.module = moduleParam;
    // Runs once per component. After it returns every provider field is set, but no dependency has
    // been built yet.
    initialize(actionModuleParam, moduleParam, applicationPathParam, activityParam, lifecycleOwnerParam, webViewParam);

  }

  /**
   * Each call returns a new builder, exposed only through the ScopedComponentBuilder interface.
   */
  public static ScopedComponent.ScopedComponentBuilder builder() {
    return new Builder();
  }

  /**
   * Order matters here. Each factory captures the provider objects it is given at the moment it is
   * created. A field used before it is assigned would hand that factory a null provider. Keep any
   * new binding below everything it depends on.
   */
  private void initialize(final ActionModule actionModuleParam,
      final com.garvozo.perspective.di.AppComponentApi moduleParam,
      final com.garvozo.perspective.shared.model.ApplicationPath applicationPathParam,
      final AppCompatActivity activityParam,
      final LifecycleOwner lifecycleOwnerParam,
      final android.webkit.WebView webViewParam) {
    // DoubleCheck caches the first instance, so every consumer in this component shares one data
    // source. A new component gets a new one.
    this.dataSource = DoubleCheck.provider((Provider) StaticAppDataSourceFactory.create());
    // This adapter is not wrapped in DoubleCheck, so each get() asks the app component again. Any
    // caching is up to that side.
    this.sessionStore = new ClientStateProvider(moduleParam);
    // Must exist before clientActionHandlerProvider, the first binding that captures it.
    this.clientContext = new ClientContextProvider(moduleParam);
    // Scoped to this component, so the presenter and the navigator built from it see the same
    // instance.
    this.clientActionHandlerProvider = DoubleCheck.provider(com.garvozo.perspective.ui.perspective.ClientStatusPresenterFactory.create(this.dataSource, this.sessionStore, this.clientContext));
    // Must be assigned before clipboardProvider, which captures it.
    this.barcodeActions = new BarcodeActionsProvider(moduleParam);
    // Must be assigned before eventBus, which captures it.
    this.clientActionFactory = new ClientActionFactoryProvider(moduleParam);
    // A single shared instance. The emitter, the Bluetooth and NFC paths, the client impl and the
    // activity must all use the same object.
    this.eventBus = DoubleCheck.provider(com.garvozo.perspective.ui.perspective.ActionBridgeFactory.create(clientActionFactory));
    // Needs eventBus, so it must be assigned after it.
    this.actionEmitter = DoubleCheck.provider(ActionEmitterFactory.create(actionModuleParam, eventBus));
    // Built from the app component's barcode action map and the shared emitter.
    this.clipboardProvider = DoubleCheck.provider(com.garvozo.perspective.data.BarcodeResultHandlerFactory.create(barcodeActions, actionEmitter));
    // Must be assigned before locationTracker, which captures it.
    this.appSettings = new AppSettingsProvider(moduleParam);
    // Wraps the instance passed to the builder. get() always returns that same object and never
    // builds one.
    this.activity = InstanceFactory.create(activityParam);
    // Needs activity, so it must be assigned after the activity wrapper.
    this.permissions = DoubleCheck.provider(PermissionsFactory.create(actionModuleParam, activity));
    // Captures clientContext, appSettings, permissions and eventBus, all assigned above.
    this.locationTracker = DoubleCheck.provider(com.garvozo.perspective.data.BluetoothScanResultEmitterFactory.create(clientContext, appSettings, permissions, eventBus));
    // Must be assigned before clientLocation, which captures it.
    this.locationService = new LocationServiceProvider(moduleParam);
    // Must come before clientLocation, nfcReader and clientImpl, which all capture it.
    this.lifecycleOwner = InstanceFactory.create(lifecycleOwnerParam);
    // Depends on permissions and lifecycleOwner, so it must stay below both.
    this.clientLocation = DoubleCheck.provider(com.garvozo.perspective.data.location.ClientLocationFactory.create(permissions, locationService, lifecycleOwner));
    this.gatewayStatus = new GatewayStatusProvider(moduleParam);
    // Captures gatewayStatus from the line above, plus clientContext and actionEmitter.
    this.dataAccess = DoubleCheck.provider(com.garvozo.perspective.data.AccelerometerResultEmitterFactory.create(gatewayStatus, clientContext, actionEmitter));
    // Must come before clientActionHandler and clientImpl, which both capture it.
    this.networkState = new NetworkStateProvider(moduleParam);
    // Captures activity, lifecycleOwner and actionEmitter, all assigned above.
    this.nfcReader = DoubleCheck.provider(com.garvozo.perspective.ui.perspective.NfcReaderFactory.create(activity, lifecycleOwner, actionEmitter));
    // Has the most dependencies of any binding. All eight providers passed here must already be
    // assigned above.
    this.clientActionHandler = DoubleCheck.provider(ResultMergerFactory.create(actionModuleParam, dataAccess, clipboardProvider, locationTracker, networkState, clientLocation, nfcReader, eventBus));
    // This wrapper and the WebView one below only need to sit above clientImpl, their sole
    // consumer.
    this.applicationPath = InstanceFactory.create(applicationPathParam);
    this.webView = InstanceFactory.create(webViewParam);
    // Assigned here because clientImpl is its only consumer.
    this.scheduler = new SchedulerProvider(moduleParam);
    this.uiStateProvider = new ClientBarcodeProvider(moduleParam);
    // Mixes scoped, unscoped and instance providers. Only the result is cached; the unscoped
    // inputs are fetched when it is first built.
    this.clientImpl = DoubleCheck.provider(com.garvozo.perspective.ui.perspective.PerspectiveClientImplFactory.create(networkState, applicationPath, webView, eventBus, scheduler, lifecycleOwner, uiStateProvider, clientContext, dataSource));
    // Needs clientImpl and permissions. Both calls hit the cached instances, so the activity and
    // this presenter share them.
    this.clientActivityPresenter = DoubleCheck.provider(com.garvozo.perspective.ui.perspective.FileChooserFactory.create(activity, clientImpl, permissions));
    // Needs only clientActionHandlerProvider, so it could sit anywhere below that line.
    this.clientNavigator = DoubleCheck.provider(com.garvozo.perspective.ui.perspective.PresenterProviderFactory.create(clientActionHandlerProvider));
  }

  /**
   * Each call injects all fields again. Scoped bindings hand back the instances they already
   * cached, so two activities injected by one component would share them.
   */
  @Override
  public void inject(PerspectiveClientActivity activity) {
    injectPerspectiveClientActivity(activity);
  }

  /**
   * Each get() below may build its object and whatever it depends on on first use. Calling the
   * injector methods in a different order changes when objects are created, not which ones.
   */
  private PerspectiveClientActivity injectPerspectiveClientActivity(
      PerspectiveClientActivity instance) {

    // clipboardProvider, actionEmitter and eventBus are all scoped, so the handler injected here
    // shares its emitter and bridge with every later binding that takes them.
    com.garvozo.perspective.ui.perspective.PerspectiveClientInjector.injectBarcodeStore(instance, clipboardProvider.get());
    com.garvozo.perspective.ui.perspective.PerspectiveClientInjector.injectBluetooth(instance, locationTracker.get());
    com.garvozo.perspective.ui.perspective.PerspectiveClientInjector.injectClientLocation(instance, clientLocation.get());
    // The merger was given the same scoped barcode, Bluetooth, location and NFC providers, so it
    // holds the very instances injected on the neighboring lines.
    com.garvozo.perspective.ui.perspective.PerspectiveClientInjector.injectEventDispatcher(instance, clientActionHandler.get());
    // FileChooser captured clientImpl's scoped provider, so it and the injectPerspectiveClient
    // call below get one instance, whichever is fetched first.
    com.garvozo.perspective.ui.perspective.PerspectiveClientInjector.injectFileChooser(instance, clientActivityPresenter.get());
    com.garvozo.perspective.ui.perspective.PerspectiveClientInjector.injectNfcReader(instance, nfcReader.get());
    com.garvozo.perspective.ui.perspective.PerspectiveClientInjector.injectPermissions(instance, permissions.get());
    com.garvozo.perspective.ui.perspective.PerspectiveClientInjector.injectPerspectiveClient(instance, clientImpl.get());
    // Not cached in a provider, so each injection calls the module afresh. A null result throws a
    // NullPointerException with the message given.
    com.garvozo.perspective.ui.perspective.PerspectiveClientInjector.injectProjectSettings(instance, Preconditions.checkNotNull(module.projectSettings(), "Cannot return null from a non-@Nullable component method"));
    // This is the only path by which the status presenter reaches the activity.
    com.garvozo.perspective.ui.perspective.PerspectiveClientInjector.injectVmFactory(instance, clientNavigator.get());
    // The same bridge the emitter, the Bluetooth scan emitter, the merger and clientImpl were
    // given, because eventBus is scoped.
    com.garvozo.perspective.ui.perspective.PerspectiveClientInjector.injectWebInterface(instance, eventBus.get());
    // Returns the instance it was given, now with every field set.
    return instance;
  }

  /**
   * Setters reject null at once. build() throws if any of the five values was never set.
   */
  private static final class Builder implements ScopedComponent.ScopedComponentBuilder {
    /**
     * All five fields start as null until their setters run. build() checks each one, so a missing
     * setter fails at build time, not inside initialize.
     */
    private com.garvozo.perspective.di.AppComponentApi module;

    private com.garvozo.perspective.shared.model.ApplicationPath applicationPath;

    private AppCompatActivity activity;

    private LifecycleOwner lifecycleOwner;

    private android.webkit.WebView webView;

    @Override
    public Builder setActivity(AppCompatActivity activityParam) {
      // Setters can run in any order. Calling one twice keeps only the last value.
      this.activity = Preconditions.checkNotNull(activityParam);
      return this;
    }

    @Override
    public Builder setModule(com.garvozo.perspective.di.AppComponentApi moduleParam) {
      this.module = Preconditions.checkNotNull(moduleParam);
      return this;
    }

    @Override
    public Builder setApplicationPath(com.garvozo.perspective.shared.model.ApplicationPath applicationPathParam) {
      this.applicationPath = Preconditions.checkNotNull(applicationPathParam);
      return this;
    }

    @Override
    public ScopedComponent build() {
      // The checks run in this order, so when several values are missing only the first is
      // reported, as an IllegalStateException naming its type.
      Preconditions.checkBuilderRequirement(module, com.garvozo.perspective.di.AppComponentApi.class);
      Preconditions.checkBuilderRequirement(applicationPath, com.garvozo.perspective.shared.model.ApplicationPath.class);
      Preconditions.checkBuilderRequirement(activity, AppCompatActivity.class);
      Preconditions.checkBuilderRequirement(lifecycleOwner, LifecycleOwner.class);
      Preconditions.checkBuilderRequirement(webView, android.webkit.WebView.class);
      // A fresh ActionModule is made on every build, so components do not share it.
      return new TestAppClientComponent(new ActionModule(), module, applicationPath, activity, lifecycleOwner, webView);
    }

    @Override
    public Builder setLifecycleOwner(LifecycleOwner lifecycleOwnerParam) {
      this.lifecycleOwner = Preconditions.checkNotNull(lifecycleOwnerParam);
      return this;
    }

    @Override
    public Builder setWebView(android.webkit.WebView webViewParam) {
      this.webView = Preconditions.checkNotNull(webViewParam);
      return this;
    }
  }

  /**
   * Each adapter below forwards to one app component getter on every get(). It throws a
   * NullPointerException if that getter returns null. None of them caches the result.
   */
  private static class SchedulerProvider implements Provider<Gson> {
    /**
     * Every adapter holds the same app component reference; initialize passes moduleParam to each.
     */
    private final com.garvozo.perspective.di.AppComponentApi appComponentApi;

    SchedulerProvider(com.garvozo.perspective.di.AppComponentApi appComponentApi) {
      this.appComponentApi = appComponentApi;
    }

    @Override
    public Gson get() {
      return Preconditions.checkNotNull(appComponentApi.gson(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Reached through the uiStateProvider field and used only when building clientImpl.
   */
  private static class ClientBarcodeProvider implements Provider<com.garvozo.perspective.certificates.CertificateRepository> {
    private final com.garvozo.perspective.di.AppComponentApi appComponentApi;

    ClientBarcodeProvider(com.garvozo.perspective.di.AppComponentApi appComponentApi) {
      this.appComponentApi = appComponentApi;
    }

    @Override
    public com.garvozo.perspective.certificates.CertificateRepository get() {
      return Preconditions.checkNotNull(appComponentApi.certificateRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds both clientActionHandler and clientImpl. Each of those fetches its own value when it is
   * first built.
   */
  private static class NetworkStateProvider implements Provider<com.garvozo.perspective.data.DeviceId> {
    private final com.garvozo.perspective.di.AppComponentApi appComponentApi;

    NetworkStateProvider(com.garvozo.perspective.di.AppComponentApi appComponentApi) {
      this.appComponentApi = appComponentApi;
    }

    @Override
    public com.garvozo.perspective.data.DeviceId get() {
      return Preconditions.checkNotNull(appComponentApi.deviceId(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Reached only through the accelerometer result emitter binding.
   */
  private static class GatewayStatusProvider implements Provider<com.garvozo.perspective.data.AccelerometerSource> {
    private final com.garvozo.perspective.di.AppComponentApi appComponentApi;

    GatewayStatusProvider(com.garvozo.perspective.di.AppComponentApi appComponentApi) {
      this.appComponentApi = appComponentApi;
    }

    @Override
    public com.garvozo.perspective.data.AccelerometerSource get() {
      return Preconditions.checkNotNull(appComponentApi.accelerometerSource(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Reached only through the ClientLocation binding.
   */
  private static class LocationServiceProvider implements Provider<com.garvozo.perspective.data.location.LocationProvider> {
    private final com.garvozo.perspective.di.AppComponentApi appComponentApi;

    LocationServiceProvider(com.garvozo.perspective.di.AppComponentApi appComponentApi) {
      this.appComponentApi = appComponentApi;
    }

    @Override
    public com.garvozo.perspective.data.location.LocationProvider get() {
      return Preconditions.checkNotNull(appComponentApi.locationProvider(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Reached only through the Bluetooth scan emitter binding.
   */
  private static class AppSettingsProvider implements Provider<com.garvozo.perspective.data.BluetoothStateMonitor> {
    private final com.garvozo.perspective.di.AppComponentApi appComponentApi;

    AppSettingsProvider(com.garvozo.perspective.di.AppComponentApi appComponentApi) {
      this.appComponentApi = appComponentApi;
    }

    @Override
    public com.garvozo.perspective.data.BluetoothStateMonitor get() {
      return Preconditions.checkNotNull(appComponentApi.bluetoothStateMonitor(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Reached only through the ActionBridge binding.
   */
  private static class ClientActionFactoryProvider implements Provider<com.garvozo.perspective.ui.perspective.action.ClientActionFactory> {
    private final com.garvozo.perspective.di.AppComponentApi appComponentApi;

    ClientActionFactoryProvider(com.garvozo.perspective.di.AppComponentApi appComponentApi) {
      this.appComponentApi = appComponentApi;
    }

    @Override
    public com.garvozo.perspective.ui.perspective.action.ClientActionFactory get() {
      return Preconditions.checkNotNull(appComponentApi.clientActionFactory(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Reached only through the barcode result handler. The map is handed on as the same reference
   * the app component returned.
   */
  private static class BarcodeActionsProvider implements Provider<java.util.Map<java.lang.String, com.garvozo.perspective.ui.perspective.action.BarcodeClientAction>> {
    private final com.garvozo.perspective.di.AppComponentApi appComponentApi;

    BarcodeActionsProvider(com.garvozo.perspective.di.AppComponentApi appComponentApi) {
      this.appComponentApi = appComponentApi;
    }

    @Override
    public java.util.Map<java.lang.String, com.garvozo.perspective.ui.perspective.action.BarcodeClientAction> get() {
      return Preconditions.checkNotNull(appComponentApi.barcodeActions(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Used by four bindings. Because it is not cached, each of them calls getRxSchedulers
   * separately.
   */
  private static class ClientContextProvider implements Provider<com.garvozo.perspective.RxSchedulers> {
    private final com.garvozo.perspective.di.AppComponentApi appComponentApi;

    ClientContextProvider(com.garvozo.perspective.di.AppComponentApi appComponentApi) {
      this.appComponentApi = appComponentApi;
    }

    @Override
    public com.garvozo.perspective.RxSchedulers get() {
      return Preconditions.checkNotNull(appComponentApi.rxSchedulers(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Reached only through the status presenter binding.
   */
  private static class ClientStateProvider implements Provider<com.garvozo.perspective.di.ConnectivityMonitor> {
    private final com.garvozo.perspective.di.AppComponentApi appComponentApi;

    ClientStateProvider(com.garvozo.perspective.di.AppComponentApi appComponentApi) {
      this.appComponentApi = appComponentApi;
    }

    @Override
    public com.garvozo.perspective.di.ConnectivityMonitor get() {
      return Preconditions.checkNotNull(appComponentApi.connectivityMonitor(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
