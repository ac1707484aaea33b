/*
 * Builds and hands out the objects a PerspectiveClientActivity needs for one activity instance,
 * drawing shared services from a parent AppComponentApi. A caller gets a Builder from builder(),
 * sets all five required values, and calls build(). The constructor then runs initialize, which
 * wires one Provider per dependency. Parent-backed providers ask the parent again on every get(),
 * while DoubleCheck-wrapped ones create their object once and reuse it inside this component.
 * inject then pulls each value from its provider and passes it to PerspectiveClientInjector, so
 * nothing is constructed until inject runs.
 */
package com.garvozo.perspective.di;

import android.webkit.WebView;

import com.garvozo.perspective.ClientApp;
import com.garvozo.perspective.ClientAppFactory;
import com.garvozo.perspective.ApplicationSave;
import com.garvozo.perspective.GatewayHelperFactory;
import com.garvozo.perspective.RxSchedulers;
import com.garvozo.perspective.data.AccelerometerResultEmitter;
import com.garvozo.perspective.data.AccelerometerResultEmitterFactory;
import com.garvozo.perspective.data.AccelerometerSource;
import com.garvozo.perspective.data.BarcodeResultHandlerFactory;
import com.garvozo.perspective.data.BarcodeResultHandler;
import com.garvozo.perspective.data.BluetoothScanResultEmitter;
import com.garvozo.perspective.data.BluetoothScanResultEmitterFactory;
import com.garvozo.perspective.data.BluetoothStateMonitor;
import com.garvozo.perspective.data.DeviceId;
import com.garvozo.perspective.data.repo.ApplicationsRepository;
import com.garvozo.perspective.data.location.ClientLocation;
import com.garvozo.perspective.data.location.ClientLocationFactory;
import com.garvozo.perspective.certificates.CertificateRepository;
import com.garvozo.perspective.shared.model.ApplicationPath;
import com.garvozo.perspective.ui.barcodescanner.Permissions;
import com.garvozo.perspective.ui.perspective.ActionBridge;
import com.garvozo.perspective.ui.perspective.ActionBridgeFactory;
import com.garvozo.perspective.ui.perspective.ResultMerger;
import com.garvozo.perspective.ui.perspective.FileChooser;
import com.garvozo.perspective.ui.perspective.NFCReader;
import com.garvozo.perspective.ui.perspective.NfcReaderFactory;
import com.garvozo.perspective.ui.perspective.PerspectiveClientActivity;
import com.garvozo.perspective.ui.perspective.PerspectiveClientImpl;
import com.garvozo.perspective.ui.perspective.PerspectiveClientImplFactory;
import com.garvozo.perspective.ui.perspective.PerspectiveClientInjector;
import com.garvozo.perspective.ui.perspective.FileChooserFactory;
import com.garvozo.perspective.ui.perspective.ClientStatusPresenter;
import com.garvozo.perspective.ui.perspective.ClientStatusPresenterFactory;
import com.garvozo.perspective.ui.perspective.PresenterProviderFactory;
import com.garvozo.perspective.ui.perspective.ViewModelFactory;
import com.garvozo.perspective.ui.perspective.action.ActionEmitter;
import com.garvozo.perspective.ui.perspective.action.BarcodeClientAction;
import com.garvozo.perspective.ui.perspective.action.ClientActionFactory;

import java.util.Map;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import com.google.gson.Gson;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class PerspectiveClientComponent implements ActivityComponent {
  // Parent component shared by every parent-backed provider below; each of those providers queries
  // it again on every get() instead of keeping the result.
  private final AppComponentApi component;

  // Wraps the ApplicationPath given to the builder, so every get() returns that same object.
  private Provider<ApplicationPath> applicationPathProvider;

  private Provider<ApplicationsRepository> cacheProvider;

  private Provider<ApplicationSave> clientIdProvider;

  private Provider<GatewayHelperFactory> perspectiveProvider;

  // Holds the GatewayHelper that ActionModule makes from the parent's GatewayHelperFactory and the
  // application path; ClientApp is its only consumer here.
  private Provider<GatewayHelperFactory.GatewayHelper> pageProvider;

  private Provider<ClientApp> clientProvider;

  private Provider<ConnectivityMonitor> themeProvider;

  // Unscoped RxSchedulers from the parent, passed to four factories: the status presenter, the
  // Bluetooth scan emitter, the accelerometer emitter and PerspectiveClientImpl.
  private Provider<RxSchedulers> settingsProvider;

  private Provider<ClientStatusPresenter> navigationProvider;

  private Provider<Map<String, BarcodeClientAction>> barcodeActionsProvider;

  private Provider<ClientActionFactory> clientActionFactoryProvider;

  // The single ActionBridge of this component; it feeds the action emitter, Bluetooth emitter,
  // ResultMerger and PerspectiveClientImpl, and is also injected directly as the web interface.
  private Provider<ActionBridge> actionProvider;

  private Provider<ActionEmitter> actionEmitterProvider;

  private Provider<BarcodeResultHandler> dataProvider;

  // Holds the parent's BluetoothStateMonitor, not to be confused with dataProvider, which holds
  // the BarcodeResultHandler.
  private Provider<BluetoothStateMonitor> clientDataProvider;

  private Provider<AppCompatActivity> activityCompatProvider;

  private Provider<Permissions> permissionsProvider;

  private Provider<BluetoothScanResultEmitter> dataStoreProvider;

  // Fully qualified because the nested class LocationProvider below shadows the simple name of
  // this type.
  private Provider<com.garvozo.perspective.data.location.LocationProvider> locationProvider;

  private Provider<LifecycleOwner> lifecycleProvider;

  private Provider<ClientLocation> clientLocationProvider;

  private Provider<AccelerometerSource> valueStoreProvider;

  private Provider<AccelerometerResultEmitter> sessionStoreProvider;

  private Provider<DeviceId> dataSourceProvider;

  private Provider<NFCReader> nfcReaderProvider;

  // Holds the ResultMerger, injected as the activity's event dispatcher; it is the widest
  // consumer, taking the module plus seven providers.
  private Provider<ResultMerger> clientPresenterProvider;

  private Provider<WebView> webViewProvider;

  private Provider<Gson> contextProvider;

  private Provider<CertificateRepository> sessionProvider;

  private Provider<PerspectiveClientImpl> clientImplProvider;

  private Provider<FileChooser> clientNavigatorProvider;

  private Provider<ViewModelFactory> clientActivityProvider;

  // Private, so the only path in is Builder.build, which has already rejected any missing value.
  private PerspectiveClientComponent(ActionModule actionModuleParam, AppComponentApi componentParam,
      ApplicationPath applicationPathParam, AppCompatActivity activityParam,
      LifecycleOwner lifecycleOwnerParam, WebView webViewParam) {
    // Must be assigned before initialize, because the parent-backed providers are built from the
    // field, not the parameter, and would otherwise receive null.
    this.component = componentParam;
    initialize(actionModuleParam, componentParam, applicationPathParam, activityParam, lifecycleOwnerParam, webViewParam);
  }

  // Each call gives a fresh Builder, and each component it builds keeps its own scoped instances,
  // so two activities never share a scoped object through this class.
  public static ActivityComponent.Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final ActionModule actionModuleParam,
      final AppComponentApi componentParam, final ApplicationPath applicationPathParam,
      final AppCompatActivity activityParam,
      final LifecycleOwner lifecycleOwnerParam, final WebView webViewParam) {
    // Each factory call below captures the current value of the fields it is given, so every
    // provider must be assigned before any line that passes it on; moving a line earlier would
    // hand a null provider to its consumer.
    this.applicationPathProvider = InstanceFactory.create(applicationPathParam);
    // Parent-backed providers are left unscoped, so whatever the parent returns is fetched again
    // on each get().
    this.cacheProvider = new CacheProvider(component);
    this.clientIdProvider = new ClientIdProvider(component);
    this.perspectiveProvider = new PerspectiveProvider(component);
    // DoubleCheck makes the wrapped factory run at most once per component, and later get() calls
    // return that same object. Because the same actionProvider is passed to several factories
    // below, they all share one ActionBridge rather than each getting a new one.
    this.pageProvider = DoubleCheck.provider(PathResolverFactory.create(actionModuleParam, perspectiveProvider, applicationPathProvider));
    // ClientApp is scoped so that the status presenter and PerspectiveClientImpl work with the
    // same instance.
    this.clientProvider = DoubleCheck.provider(ClientAppFactory.create(applicationPathProvider, cacheProvider, clientIdProvider, pageProvider));
    this.themeProvider = new ThemeProvider(component);
    this.settingsProvider = new ClientSettingsProvider(component);
    this.navigationProvider = DoubleCheck.provider(ClientStatusPresenterFactory.create(clientProvider, themeProvider, settingsProvider));
    this.barcodeActionsProvider = new BarcodeActionsProvider(component);
    this.clientActionFactoryProvider = new ClientActionFactoryProvider(component);
    // Depends only on the parent's ClientActionFactory, which is why it can be created before the
    // emitters and handlers that reuse it.
    this.actionProvider = DoubleCheck.provider(ActionBridgeFactory.create(clientActionFactoryProvider));
    // ActionModule builds the ActionEmitter from the shared bridge; the barcode handler,
    // accelerometer emitter and NFC reader all receive this one emitter.
    this.actionEmitterProvider = DoubleCheck.provider(ActionEmitterFactory.create(actionModuleParam, actionProvider));
    this.dataProvider = DoubleCheck.provider(BarcodeResultHandlerFactory.create(barcodeActionsProvider, actionEmitterProvider));
    this.clientDataProvider = new DataProvider(component);
    this.activityCompatProvider = InstanceFactory.create(activityParam);
    // One Permissions object per component, shared by the Bluetooth emitter, client location and
    // file chooser, and also injected into the activity itself.
    this.permissionsProvider = DoubleCheck.provider(PermissionsFactory.create(actionModuleParam, activityCompatProvider));
    this.dataStoreProvider = DoubleCheck.provider(BluetoothScanResultEmitterFactory.create(settingsProvider, clientDataProvider, permissionsProvider, actionProvider));
    this.locationProvider = new LocationProvider(component);
    this.lifecycleProvider = InstanceFactory.create(lifecycleOwnerParam);
    // Combines the shared permissions, the parent's location provider and the activity's lifecycle
    // owner.
    this.clientLocationProvider = DoubleCheck.provider(ClientLocationFactory.create(permissionsProvider, locationProvider, lifecycleProvider));
    this.valueStoreProvider = new ValueStoreProvider(component);
    this.sessionStoreProvider = DoubleCheck.provider(AccelerometerResultEmitterFactory.create(valueStoreProvider, settingsProvider, actionEmitterProvider));
    this.dataSourceProvider = new DataSourceProvider(component);
    this.nfcReaderProvider = DoubleCheck.provider(NfcReaderFactory.create(activityCompatProvider, lifecycleProvider, actionEmitterProvider));
    // Placed after every provider it takes, since each argument is read at this point.
    this.clientPresenterProvider = DoubleCheck.provider(ResultMergerFactory.create(actionModuleParam, sessionStoreProvider, dataProvider, dataStoreProvider, dataSourceProvider, clientLocationProvider, nfcReaderProvider, actionProvider));
    this.webViewProvider = InstanceFactory.create(webViewParam);
    this.contextProvider = new ContextProvider(component);
    this.sessionProvider = new SessionProvider(component);
    // Takes nine providers mixing builder values, parent services and scoped objects; the file
    // chooser on the next line depends on it, so it must come first.
    this.clientImplProvider = DoubleCheck.provider(PerspectiveClientImplFactory.create(dataSourceProvider, applicationPathProvider, webViewProvider, actionProvider, contextProvider, lifecycleProvider, sessionProvider, settingsProvider, clientProvider));
    this.clientNavigatorProvider = DoubleCheck.provider(FileChooserFactory.create(activityCompatProvider, clientImplProvider, permissionsProvider));
    // The ViewModelFactory is built only from the status presenter.
    this.clientActivityProvider = DoubleCheck.provider(PresenterProviderFactory.create(navigationProvider));
  }

  @Override
  public void inject(PerspectiveClientActivity activity) {
    injectActivity(activity);
  }

  // Objects are created lazily as these get() calls run, so this order sets which scoped objects
  // are built first. For example, dataProvider.get() also builds the action emitter and
  // ActionBridge, and actionProvider.get() at the end returns that same handler.
  private PerspectiveClientActivity injectActivity(PerspectiveClientActivity instance) {
    PerspectiveClientInjector.injectBarcodeStore(instance, dataProvider.get());
    PerspectiveClientInjector.injectBluetooth(instance, dataStoreProvider.get());
    PerspectiveClientInjector.injectClientLocation(instance, clientLocationProvider.get());
    PerspectiveClientInjector.injectEventDispatcher(instance, clientPresenterProvider.get());
    PerspectiveClientInjector.injectFileChooser(instance, clientNavigatorProvider.get());
    PerspectiveClientInjector.injectNfcReader(instance, nfcReaderProvider.get());
    PerspectiveClientInjector.injectPermissions(instance, permissionsProvider.get());
    PerspectiveClientInjector.injectPerspectiveClient(instance, clientImplProvider.get());
    // Unlike the other values, project settings are read from the parent at injection time without
    // a stored provider; a null result throws NullPointerException with the quoted message.
    PerspectiveClientInjector.injectProjectSettings(instance, Preconditions.checkNotNull(component.projectSettings(), "Cannot return null from a non-@Nullable component method"));
    PerspectiveClientInjector.injectVmFactory(instance, clientActivityProvider.get());
    // Reuses the ActionBridge already created through earlier calls, so the web interface and the
    // other consumers see the same object.
    PerspectiveClientInjector.injectWebInterface(instance, actionProvider.get());
    return instance;
  }

  // Every field stays null until its setter runs; build() is where absence is detected.
  private static final class Builder implements ActivityComponent.Builder {
    private AppComponentApi component;

    private ApplicationPath applicationPath;

    private AppCompatActivity activity;

    private LifecycleOwner lifecycleOwner;

    private WebView webView;

    @Override
    public ActivityComponent build() {
      // Throws IllegalStateException if a value was never set; checks run in this order, so the
      // first missing value in this list is the one reported.
      Preconditions.checkBuilderRequirement(component, AppComponentApi.class);
      Preconditions.checkBuilderRequirement(applicationPath, ApplicationPath.class);
      Preconditions.checkBuilderRequirement(activity, AppCompatActivity.class);
      Preconditions.checkBuilderRequirement(lifecycleOwner, LifecycleOwner.class);
      Preconditions.checkBuilderRequirement(webView, WebView.class);
      // A new ActionModule per build, so module-made objects are never shared between components.
      return new PerspectiveClientComponent(new ActionModule(), component, applicationPath, activity, lifecycleOwner, webView);
    }

    @Override
    public Builder activity(AppCompatActivity activity) {
      // Setters reject null at once with NullPointerException; calling a setter again replaces the
      // earlier value, and returning this allows chained calls.
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public Builder appComponent(AppComponentApi component) {
      this.component = Preconditions.checkNotNull(component);
      return this;
    }

    @Override
    public Builder applicationPath(ApplicationPath applicationPath) {
      this.applicationPath = Preconditions.checkNotNull(applicationPath);
      return this;
    }

    @Override
    public Builder lifecycleOwner(LifecycleOwner lifecycleOwner) {
      this.lifecycleOwner = Preconditions.checkNotNull(lifecycleOwner);
      return this;
    }

    @Override
    public Builder webView(WebView webView) {
      this.webView = Preconditions.checkNotNull(webView);
      return this;
    }
  }

  // Forwards to the parent on every get() and keeps nothing, so scoping is left to the DoubleCheck
  // wrappers that consume it.
  private static class BarcodeActionsProvider implements Provider<Map<String, BarcodeClientAction>> {
    private final AppComponentApi component;

    BarcodeActionsProvider(AppComponentApi component) {
      this.component = component;
    }

    @Override
    public Map<String, BarcodeClientAction> get() {
      // The map is the parent's own return value and is passed to BarcodeResultHandlerFactory as-is.
      return Preconditions.checkNotNull(component.barcodeActions(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // Supplies the parent's ApplicationsRepository, used only by ClientAppFactory.
  private static class CacheProvider implements Provider<ApplicationsRepository> {
    private final AppComponentApi component;

    CacheProvider(AppComponentApi component) {
      this.component = component;
    }

    @Override
    public ApplicationsRepository get() {
      return Preconditions.checkNotNull(component.applicationsRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // Supplies the parent's ClientActionFactory, whose only consumer is ActionBridgeFactory.
  private static class ClientActionFactoryProvider implements Provider<ClientActionFactory> {
    private final AppComponentApi component;

    ClientActionFactoryProvider(AppComponentApi component) {
      this.component = component;
    }

    @Override
    public ClientActionFactory get() {
      return Preconditions.checkNotNull(component.clientActionFactory(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // Returns the parent's ApplicationSave, which ClientAppFactory receives alongside the repository
  // and gateway helper.
  private static class ClientIdProvider implements Provider<ApplicationSave> {
    private final AppComponentApi component;

    ClientIdProvider(AppComponentApi component) {
      this.component = component;
    }

    @Override
    public ApplicationSave get() {
      return Preconditions.checkNotNull(component.applicationSave(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // Returns the parent's RxSchedulers; since it is unscoped, each consuming factory makes its own
  // call to the parent.
  private static class ClientSettingsProvider implements Provider<RxSchedulers> {
    private final AppComponentApi component;

    ClientSettingsProvider(AppComponentApi component) {
      this.component = component;
    }

    @Override
    public RxSchedulers get() {
      return Preconditions.checkNotNull(component.rxSchedulers(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // Returns the parent's Gson instance, passed only to PerspectiveClientImplFactory.
  private static class ContextProvider implements Provider<Gson> {
    private final AppComponentApi component;

    ContextProvider(AppComponentApi component) {
      this.component = component;
    }

    @Override
    public Gson get() {
      return Preconditions.checkNotNull(component.gson(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // Returns the parent's BluetoothStateMonitor for BluetoothScanResultEmitterFactory.
  private static class DataProvider implements Provider<BluetoothStateMonitor> {
    private final AppComponentApi component;

    DataProvider(AppComponentApi component) {
      this.component = component;
    }

    @Override
    public BluetoothStateMonitor get() {
      return Preconditions.checkNotNull(component.bluetoothStateMonitor(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // This provider feeds both ResultMergerFactory and PerspectiveClientImplFactory. Without scoping, each
  // of them asks the parent separately.
  private static class DataSourceProvider implements Provider<DeviceId> {
    private final AppComponentApi component;

    DataSourceProvider(AppComponentApi component) {
      this.component = component;
    }

    @Override
    public DeviceId get() {
      return Preconditions.checkNotNull(component.deviceId(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // Shares its simple name with the data.location type it returns, hence the qualified type in the
  // signature and return.
  private static class LocationProvider implements Provider<com.garvozo.perspective.data.location.LocationProvider> {
    private final AppComponentApi component;

    LocationProvider(AppComponentApi component) {
      this.component = component;
    }

    @Override
    public com.garvozo.perspective.data.location.LocationProvider get() {
      return Preconditions.checkNotNull(component.locationProvider(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // Returns the parent's GatewayHelperFactory, which ActionModule turns into the scoped
  // GatewayHelper.
  private static class PerspectiveProvider implements Provider<GatewayHelperFactory> {
    private final AppComponentApi component;

    PerspectiveProvider(AppComponentApi component) {
      this.component = component;
    }

    @Override
    public GatewayHelperFactory get() {
      return Preconditions.checkNotNull(component.gatewayHelperFactory(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // Returns the parent's CertificateRepository, consumed only by PerspectiveClientImplFactory.
  private static class SessionProvider implements Provider<CertificateRepository> {
    private final AppComponentApi component;

    SessionProvider(AppComponentApi component) {
      this.component = component;
    }

    @Override
    public CertificateRepository get() {
      return Preconditions.checkNotNull(component.certificateRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // Despite the field name themeProvider, this holds the parent's ConnectivityMonitor, which is
  // used by ClientStatusPresenterFactory.
  private static class ThemeProvider implements Provider<ConnectivityMonitor> {
    private final AppComponentApi component;

    ThemeProvider(AppComponentApi component) {
      this.component = component;
    }

    @Override
    public ConnectivityMonitor get() {
      return Preconditions.checkNotNull(component.connectivityMonitor(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // Returns the parent's AccelerometerSource, consumed only by AccelerometerResultEmitterFactory.
  private static class ValueStoreProvider implements Provider<AccelerometerSource> {
    private final AppComponentApi component;

    ValueStoreProvider(AppComponentApi component) {
      this.component = component;
    }

    @Override
    public AccelerometerSource get() {
      return Preconditions.checkNotNull(component.accelerometerSource(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
