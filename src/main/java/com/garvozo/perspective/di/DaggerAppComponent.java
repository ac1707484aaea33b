/*
 * Builds the app-level object graph once and serves it through the AppComponentApi accessors. The
 * Builder collects the modules, and build() fills in defaults and calls the private constructor,
 * which runs initialize() to assign every Provider field; nothing reassigns them afterwards. Each
 * accessor just calls get() on one field, so whether it returns a shared or a fresh object depends
 * only on how initialize() wrapped that field. A few cached providers feed many others; for
 * example, the one SettingsRepository reaches auto-launch, the demo app, upgrade triggers, the
 * gateway service and the device id.
 */
package com.garvozo.perspective.di;

import android.app.Application;

import androidx.lifecycle.ViewModel;

import com.garvozo.perspective.AppDispatchers;
import com.garvozo.perspective.AppExecutors;
import com.garvozo.perspective.AuthRedirectService;
import com.garvozo.perspective.ApplicationSave;
import com.garvozo.perspective.GatewayHelperFactory;
import com.garvozo.perspective.RxSchedulers;
import com.garvozo.perspective.certificates.CertificateRepository;
import com.garvozo.perspective.certificates.CombinedTrustManager;
import com.garvozo.perspective.data.AccelerometerSource;
import com.garvozo.perspective.data.AccelerometerSourceFactory;
import com.garvozo.perspective.data.AppConfigInstaller;
import com.garvozo.perspective.data.AppConfigInstallerFactory;
import com.garvozo.perspective.data.AppRestrictions;
import com.garvozo.perspective.data.AppRestrictionsFactory;
import com.garvozo.perspective.data.AuthSessionRegistry;
import com.garvozo.perspective.data.AuthSessionRegistryFactory;
import com.garvozo.perspective.data.AutoLaunch;
import com.garvozo.perspective.data.AutoLaunchFactory;
import com.garvozo.perspective.data.BluetoothStateMonitor;
import com.garvozo.perspective.data.BluetoothStateMonitorFactory;
import com.garvozo.perspective.data.DemoApp;
import com.garvozo.perspective.data.DemoAppFactory;
import com.garvozo.perspective.data.DeviceId;
import com.garvozo.perspective.data.DeviceIdFactory;
import com.garvozo.perspective.data.GatewayOrderStore;
import com.garvozo.perspective.data.GatewayOrderStoreFactory;
import com.garvozo.perspective.data.GatewayService;
import com.garvozo.perspective.data.GatewayServiceFactory;
import com.garvozo.perspective.data.GatewaySync;
import com.garvozo.perspective.data.GatewaySyncFactory;
import com.garvozo.perspective.data.LastAppSource;
import com.garvozo.perspective.data.LastAppSourceFactory;
import com.garvozo.perspective.data.ProjectSettings;
import com.garvozo.perspective.data.ProjectSettingsFactory;
import com.garvozo.perspective.data.UpgradeTrigger;
import com.garvozo.perspective.data.UpgradeTriggerFactory;
import com.garvozo.perspective.data.db.ApplicationMetaDao;
import com.garvozo.perspective.data.db.BarcodeViewConfigDao;
import com.garvozo.perspective.data.db.GatewayDao;
import com.garvozo.perspective.data.db.MasterBackupJoinDao;
import com.garvozo.perspective.data.db.UserDatabase;
import com.garvozo.perspective.data.location.LocationProvider;
import com.garvozo.perspective.data.location.LocationProviderFactory;
import com.garvozo.perspective.data.repo.ApplicationsRepository;
import com.garvozo.perspective.data.repo.BarcodeViewConfigRepository;
import com.garvozo.perspective.data.repo.BarcodeViewConfigRepositoryFactory;
import com.garvozo.perspective.data.repo.GatewayRepository;
import com.garvozo.perspective.data.repo.ApplicationsRepositoryFactory;
import com.garvozo.perspective.data.repo.SettingsRepository;
import com.garvozo.perspective.data.repo.SettingsRepositoryFactory;
import com.garvozo.perspective.data.repo.GatewayRepositoryFactory;
import com.garvozo.perspective.shared.model.ApplicationPath;
import com.garvozo.perspective.ui.ApplicationFlowCoordinator;
import com.garvozo.perspective.ui.ApplicationsNavigator;
import com.garvozo.perspective.ui.ApplicationsNavigatorFactory;
import com.garvozo.perspective.ui.ApplicationsPresenterFactory;
import com.garvozo.perspective.ui.ViewModelFactory;
import com.garvozo.perspective.ui.ViewModelFactoryProvider;
import com.garvozo.perspective.ui.applications.ApplicationsViewModel;
import com.garvozo.perspective.ui.gatewayadd.GatewayAddViewModel;
import com.garvozo.perspective.ui.gatewayadd.HostFactory;
import com.garvozo.perspective.ui.gatewayadd.StatusModelFactory;
import com.garvozo.perspective.ui.gatewaylist.DiscoveryRowsProducer;
import com.garvozo.perspective.ui.gatewaylist.GatewayListViewModel;
import com.garvozo.perspective.ui.gatewaylist.SessionModelFactory;
import com.garvozo.perspective.ui.organizegateways.OrganizeGatewaysViewModel;
import com.garvozo.perspective.ui.organizegateways.OrganizeGatewaysViewModelFactory;
import com.garvozo.perspective.ui.gatewaytrustcertificate.GatewayTrustCertificateViewModel;
import com.garvozo.perspective.ui.gatewaytrustcertificate.TrustCertificatePresenterFactory;
import com.garvozo.perspective.ui.manageapplication.ManageApplicationPresenterFactory;
import com.garvozo.perspective.ui.manageapplication.ManageApplicationViewModel;
import com.garvozo.perspective.ui.perspective.action.BarcodeClientAction;
import com.garvozo.perspective.ui.perspective.action.ClientActionFactory;
import com.garvozo.perspective.ui.settings.AppSelectViewModel;
import com.garvozo.perspective.ui.settings.SettingsViewModel;
import com.garvozo.perspective.ui.settings.AutoLaunchSettings;
import com.garvozo.perspective.ui.settings.CertificateListViewModel;
import com.garvozo.perspective.ui.settings.SettingsControllerFactory;
import com.garvozo.perspective.ui.settings.SettingsNavigator;
import com.garvozo.perspective.ui.settings.SettingsNavigatorFactory;
import com.garvozo.perspective.ui.settings.SettingsPanelFactory;
import com.garvozo.perspective.ui.settings.SettingsPresenter;
import com.garvozo.perspective.ui.settings.AutoLaunchSettingsFactory;
import com.garvozo.perspective.ui.settings.SettingsStateFactory;
import com.garvozo.perspective.ui.settings.SettingsViewModelFactory;
import com.google.gson.Gson;

import java.util.Map;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;
import io.reactivex.Scheduler;
import kotlinx.coroutines.CoroutineDispatcher;
import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * The app-wide component, built once by IAApplication from AppModule, NetworkModule and
 * DatabaseModule. Bindings the code shares as one object (the module's @Singleton bindings, the
 * navigators, the flow coordinator, settings, restrictions, sync, auth sessions, the trust manager
 * and the device id) are held in DoubleCheck providers; every other get() builds a new object.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class DaggerAppComponent implements AppComponentApi {
  // Not wrapped in DoubleCheck, so each get() goes back to ApplicationProviderFactory. It is a
  // source of the database, settings, restrictions, the HTTP cache, the certificate repository and
  // the device sensors and monitors.
  private Provider<Application> applicationProvider;

  private Provider<AppExecutors> appExecutorsProvider;

  private Provider<RxSchedulers> rxSchedulersProvider;

  private Provider<AppDispatchers> appDispatchersProvider;

  private Provider<Gson> gsonProvider;

  private Provider<Map<String, BarcodeClientAction>> barcodeActionsProvider;

  private Provider<ClientActionFactory> clientActionFactoryProvider;

  private Provider<Map<ApplicationPath, String>> applicationPathsProvider;

  private Provider<AuthRedirectService> authRedirectServiceProvider;

  private Provider<UserDatabase> userDatabaseProvider;

  private Provider<ApplicationMetaDao> applicationMetaDaoProvider;

  private Provider<BarcodeViewConfigDao> barcodeViewConfigDaoProvider;

  private Provider<GatewayDao> gatewayDaoProvider;

  private Provider<MasterBackupJoinDao> masterBackupJoinDaoProvider;

  private Provider<CoroutineDispatcher> ioDispatcherProvider;

  private Provider<Scheduler> ioSchedulerProvider;

  private Provider<BarcodeViewConfigRepository> barcodeViewConfigRepositoryProvider;

  private Provider<GatewayRepository> gatewayRepositoryProvider;

  // The two repository fields are plain factories, so each get() builds a new repository. Every
  // consumer below that takes them, including the cached ones, receives a new instance whenever it
  // reads one.
  private Provider<ApplicationsRepository> applicationsRepositoryProvider;

  private Provider<SettingsRepository> settingsRepositoryProvider;

  // Holds this component itself, so GatewayServiceFactory, its only consumer here, can reach every
  // accessor of this component.
  private Provider<AppComponentApi> appComponentApiProvider;

  private Provider<GatewayService> gatewayServiceProvider;

  private Provider<GatewayHelperFactory> gatewayHelperFactoryProvider;

  private Provider<ApplicationSave> applicationSaveProvider;

  private Provider<AuthSessionRegistry> authSessionRegistryProvider;

  private Provider<SettingsNavigator> settingsNavigatorProvider;

  private Provider<ApplicationsNavigator> applicationsNavigatorProvider;

  private Provider<AppRestrictions> appRestrictionsProvider;

  private Provider<AutoLaunch> autoLaunchProvider;

  private Provider<SettingsPresenter> settingsPresenterProvider;

  private Provider<GatewaySync> gatewaySyncProvider;

  private Provider<DemoApp> demoAppProvider;

  private Provider<UpgradeTrigger> upgradeTriggerProvider;

  private Provider<AppConfigInstaller> appConfigInstallerProvider;

  private Provider<LastAppSource> lastAppSourceProvider;

  private Provider<GatewayOrderStore> gatewayOrderStoreProvider;

  private Provider<ApplicationFlowCoordinator> applicationFlowCoordinatorProvider;

  private Provider<BluetoothStateMonitor> bluetoothStateMonitorProvider;

  private Provider<AccelerometerSource> accelerometerSourceProvider;

  private Provider<DeviceId> deviceIdProvider;

  private Provider<Cache> httpCacheProvider;

  private Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  // One CombinedTrustManager serves the whole component: the client builder and the certificate
  // repository both take this provider, so both end up with the same object.
  private Provider<CombinedTrustManager> combinedTrustManagerProvider;

  // Cached, so okHttpClientBuilder() and OkHttpClientFactory see the same mutable Builder.
  private Provider<OkHttpClient.Builder> clientBuilderProvider;

  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<CertificateRepository> certificateRepositoryProvider;

  private Provider<ProjectSettings> projectSettingsProvider;

  private Provider<LocationProvider> locationProvider;

  private Provider<ConnectivityMonitor> connectivityMonitorProvider;

  private Provider<DiscoveryRowsProducer> discoveryRowsProducerProvider;

  // The values are providers, cast to raw Provider so that a factory for one ViewModel type fits
  // Provider<ViewModel>; getting the map builds no ViewModel.
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelMapProvider;

  private Provider<ViewModelFactory> viewModelFactoryProvider;

  private DaggerAppComponent(AppModule appModuleParam, NetworkModule networkModuleParam,
      DatabaseModule databaseModuleParam) {
    // The constructor is private, so Builder.build() is the only way to get a component, and
    // initialize() runs exactly once for each one.
    initialize(appModuleParam, networkModuleParam, databaseModuleParam);
  }

  public static Builder builder() {
    // Each call gives a new, empty Builder; nothing is shared between builders.
    return new Builder();
  }

  // As in PerspectiveClientComponent, every provider is assigned before it is handed to a factory.
  private void initialize(final AppModule appModuleParam, final NetworkModule networkModuleParam,
      final DatabaseModule databaseModuleParam) {
    // Java passes a field's current value into create(), so a field used before its assignment
    // here would pass null. For example, rxSchedulersProvider can only be built after
    // appExecutorsProvider is set.
    this.applicationProvider = ApplicationProviderFactory.create(appModuleParam);
    // DoubleCheck caches the first get() result, with locking so that concurrent first calls still
    // build one object. Here that gives one AppExecutors, and so one disk thread and one network
    // pool, for the component.
    this.appExecutorsProvider = DoubleCheck.provider((Provider<AppExecutors>) () -> new AppExecutors());
    this.rxSchedulersProvider = DoubleCheck.provider(RxSchedulersFactory.create(appModuleParam, appExecutorsProvider));
    // AppDispatchers is built from the RxSchedulers provider, which in turn is fed the cached
    // AppExecutors; each of the three is kept once built.
    this.appDispatchersProvider = DoubleCheck.provider(AppDispatchersFactory.create(appModuleParam, rxSchedulersProvider));
    this.gsonProvider = DoubleCheck.provider(GsonFactory.create(networkModuleParam));
    this.barcodeActionsProvider = DoubleCheck.provider(BarcodeActionsFactory.create(appModuleParam));
    this.clientActionFactoryProvider = DoubleCheck.provider(ClientActionFactoryFactory.create(appModuleParam, gsonProvider));
    this.applicationPathsProvider = DoubleCheck.provider(ApplicationPathsFactory.create(appModuleParam));
    this.authRedirectServiceProvider = DoubleCheck.provider(AuthRedirectServiceFactory.create(appModuleParam));
    // The database is cached while the four DAO providers below are not, so every DAO they hand
    // out is asked of the same UserDatabase.
    this.userDatabaseProvider = DoubleCheck.provider(UserDatabaseFactory.create(databaseModuleParam, applicationProvider));
    this.applicationMetaDaoProvider = ApplicationMetaDaoFactory.create(databaseModuleParam, userDatabaseProvider);
    this.barcodeViewConfigDaoProvider = BarcodeViewConfigDaoFactory.create(databaseModuleParam, userDatabaseProvider);
    this.gatewayDaoProvider = GatewayDaoFactory.create(databaseModuleParam, userDatabaseProvider);
    this.masterBackupJoinDaoProvider = MasterBackupJoinDaoFactory.create(databaseModuleParam, userDatabaseProvider);
    // Not cached: each get() asks DatabaseModule again, given the one cached AppDispatchers or
    // RxSchedulers.
    this.ioDispatcherProvider = IoDispatcherFactory.create(databaseModuleParam, appDispatchersProvider);
    this.ioSchedulerProvider = IoSchedulerFactory.create(databaseModuleParam, rxSchedulersProvider);
    this.barcodeViewConfigRepositoryProvider = BarcodeViewConfigRepositoryFactory.create(barcodeViewConfigDaoProvider, ioDispatcherProvider);
    // Arguments go by position: the meta DAO comes first here but second in the
    // ApplicationsRepository call below, each matching its own constructor.
    this.gatewayRepositoryProvider = GatewayRepositoryFactory.create(applicationMetaDaoProvider, gatewayDaoProvider, masterBackupJoinDaoProvider, ioSchedulerProvider, ioDispatcherProvider);
    this.applicationsRepositoryProvider = ApplicationsRepositoryFactory.create(gatewayDaoProvider, applicationMetaDaoProvider, ioSchedulerProvider, ioDispatcherProvider);
    this.settingsRepositoryProvider = DoubleCheck.provider(SettingsRepositoryFactory.create(applicationProvider, rxSchedulersProvider, appDispatchersProvider));
    // InstanceFactory.create only stores the reference; the component is handed out when
    // GatewayServiceFactory reads this provider.
    this.appComponentApiProvider = InstanceFactory.create((AppComponentApi) this);
    this.gatewayServiceProvider = GatewayServiceFactory.create(appComponentApiProvider, applicationProvider, rxSchedulersProvider, appDispatchersProvider, settingsRepositoryProvider);
    // GatewayHelperFactory and ApplicationSave have no factory class; these build them the same way.
    this.gatewayHelperFactoryProvider = () -> new GatewayHelperFactory(gatewayRepositoryProvider.get(), gatewayServiceProvider.get());
    // Each get() builds a new ApplicationSave and, through the provider above, a new
    // GatewayHelperFactory. gatewayServiceProvider is read once directly and once more inside that
    // helper factory.
    this.applicationSaveProvider = () -> new ApplicationSave(applicationsRepositoryProvider.get(), gatewayServiceProvider.get(), gatewayHelperFactoryProvider.get());
    this.authSessionRegistryProvider = DoubleCheck.provider(AuthSessionRegistryFactory.create());
    // getInstance() takes no sources; DoubleCheck then keeps the one navigator its factory makes.
    this.settingsNavigatorProvider = DoubleCheck.provider(SettingsNavigatorFactory.getInstance());
    this.applicationsNavigatorProvider = DoubleCheck.provider(ApplicationsNavigatorFactory.getInstance());
    this.appRestrictionsProvider = DoubleCheck.provider(AppRestrictionsFactory.create(applicationProvider, rxSchedulersProvider));
    // AutoLaunch is not cached; the SettingsPresenter, the coordinator and two ViewModel entries
    // each take this provider.
    this.autoLaunchProvider = AutoLaunchFactory.create(settingsRepositoryProvider, applicationsRepositoryProvider, applicationSaveProvider, appRestrictionsProvider, appDispatchersProvider);
    this.settingsPresenterProvider = SettingsStateFactory.create(settingsNavigatorProvider, autoLaunchProvider);
    // GatewaySync is cached, but its sources include the uncached repository providers, so the
    // repositories it reads from them are new objects, not the ones the accessors return.
    this.gatewaySyncProvider = DoubleCheck.provider(GatewaySyncFactory.create(applicationsRepositoryProvider, gatewayHelperFactoryProvider, gatewayRepositoryProvider, gatewayServiceProvider, appDispatchersProvider));
    this.demoAppProvider = DemoAppFactory.create(gatewaySyncProvider, applicationsRepositoryProvider, gatewayRepositoryProvider, appRestrictionsProvider, settingsRepositoryProvider);
    this.upgradeTriggerProvider = UpgradeTriggerFactory.create(gatewaySyncProvider, settingsRepositoryProvider);
    this.appConfigInstallerProvider = AppConfigInstallerFactory.create(appRestrictionsProvider, applicationsRepositoryProvider, gatewayHelperFactoryProvider, rxSchedulersProvider);
    this.lastAppSourceProvider = LastAppSourceFactory.create(settingsRepositoryProvider);
    this.gatewayOrderStoreProvider = GatewayOrderStoreFactory.create(settingsRepositoryProvider);
    // With DoubleCheck, ApplicationsPresenterFactory.get() runs at most once here, so
    // startupTask(), applicationFlowCoordinator() and the two ViewModels taking this provider all
    // share one coordinator.
    this.applicationFlowCoordinatorProvider = DoubleCheck.provider(ApplicationsPresenterFactory.create(applicationsNavigatorProvider, demoAppProvider, settingsPresenterProvider, upgradeTriggerProvider, appConfigInstallerProvider, autoLaunchProvider, lastAppSourceProvider, rxSchedulersProvider, appDispatchersProvider));
    this.bluetoothStateMonitorProvider = BluetoothStateMonitorFactory.create(applicationProvider);
    this.accelerometerSourceProvider = AccelerometerSourceFactory.create(applicationProvider);
    // The DeviceId object is built once, from the cached SettingsRepository, and then kept.
    this.deviceIdProvider = DoubleCheck.provider(DeviceIdFactory.create(settingsRepositoryProvider));
    // The HTTP cache, the logging interceptor and the trust manager are each cached, so the one
    // cached client builder, and the client built from it, get a single instance of each.
    this.httpCacheProvider = DoubleCheck.provider(HttpCacheFactory.create(networkModuleParam, applicationProvider));
    this.loggingInterceptorProvider = DoubleCheck.provider(LoggingInterceptorFactory.create(networkModuleParam));
    this.combinedTrustManagerProvider = DoubleCheck.provider((Provider<CombinedTrustManager>) () -> new CombinedTrustManager());
    this.clientBuilderProvider = DoubleCheck.provider(ClientBuilderFactory.create(networkModuleParam, httpCacheProvider, loggingInterceptorProvider, combinedTrustManagerProvider));
    this.okHttpClientProvider = DoubleCheck.provider(OkHttpClientFactory.create(networkModuleParam, clientBuilderProvider));
    // Cached, so the certificate list ViewModel and the trust-certificate ViewModel both work
    // against one repository.
    this.certificateRepositoryProvider = DoubleCheck.provider(CertificateRepositoryFactory.create(networkModuleParam, applicationProvider, combinedTrustManagerProvider, rxSchedulersProvider));
    // These three are not cached: each accessor call or consumer read goes to its factory again,
    // and LocationProviderFactory builds a new LocationProvider every time.
    this.projectSettingsProvider = ProjectSettingsFactory.create(applicationProvider);
    this.locationProvider = LocationProviderFactory.create(applicationProvider);
    this.connectivityMonitorProvider = ConnectivityMonitorFactory.create(applicationProvider);
    // DiscoveryRowsProducer is not cached and feeds only the gateway list ViewModel entry.
    this.discoveryRowsProducerProvider = SessionModelFactory.create(gatewayServiceProvider, settingsRepositoryProvider);
    // The app-level ViewModels, keyed by the class the screens ask ViewModelFactory for.
    this.viewModelMapProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(10)
        .put(ApplicationsViewModel.class, (Provider) com.garvozo.perspective.ui.applications.ViewModelFactory.create(applicationsRepositoryProvider, gatewayRepositoryProvider, gatewayOrderStoreProvider, gatewaySyncProvider, applicationFlowCoordinatorProvider))
        .put(GatewayListViewModel.class, (Provider) com.garvozo.perspective.ui.gatewaylist.ViewModelFactory.create(gatewayRepositoryProvider, discoveryRowsProducerProvider, gatewayServiceProvider, rxSchedulersProvider))
        .put(GatewayAddViewModel.class, (Provider) StatusModelFactory.create(gatewayServiceProvider, HostFactory.getInstance()))
        .put(ManageApplicationViewModel.class, (Provider) ManageApplicationPresenterFactory.create(applicationsRepositoryProvider, applicationFlowCoordinatorProvider))
        .put(AppSelectViewModel.class, (Provider) SettingsControllerFactory.create(applicationsRepositoryProvider, gatewayRepositoryProvider, gatewayOrderStoreProvider))
        .put(AutoLaunchSettings.class, (Provider) AutoLaunchSettingsFactory.create(autoLaunchProvider))
        .put(SettingsViewModel.class, (Provider) SettingsPanelFactory.create(autoLaunchProvider, settingsPresenterProvider))
        .put(CertificateListViewModel.class, (Provider) SettingsViewModelFactory.create(certificateRepositoryProvider))
        .put(OrganizeGatewaysViewModel.class, (Provider) OrganizeGatewaysViewModelFactory.create(gatewayOrderStoreProvider, gatewayRepositoryProvider, settingsPresenterProvider))
        .put(GatewayTrustCertificateViewModel.class, (Provider) TrustCertificatePresenterFactory.create(certificateRepositoryProvider, gatewayServiceProvider, rxSchedulersProvider))
        .build();
    // Not cached: each viewModelFactory() call goes through ViewModelFactoryProvider again with
    // the same map provider, whose map was sized for its ten entries.
    this.viewModelFactoryProvider = ViewModelFactoryProvider.create(viewModelMapProvider);
  }

  /**
   * The work that runs once when the app starts: ApplicationFlowCoordinator.start() (auto-launch,
   * managed-config install, demo app, upgrade triggers).
   */
  public Runnable startupTask() {
    // The method reference calls get() now, so the coordinator is built when startupTask() is
    // called, not when the Runnable runs; every returned Runnable calls start on the same cached
    // coordinator.
    return applicationFlowCoordinatorProvider.get()::start;
  }

  @Override
  public AccelerometerSource accelerometerSource() {
    // Not cached here; each call goes back to AccelerometerSourceFactory.
    return accelerometerSourceProvider.get();
  }

  @Override
  public Gson gson() {
    // The one cached Gson, the same object that ClientActionFactory was built from.
    return gsonProvider.get();
  }

  @Override
  public Map<String, BarcodeClientAction> barcodeActions() {
    // The cached map, so every caller sees one map object.
    return barcodeActionsProvider.get();
  }

  @Override
  public ClientActionFactory clientActionFactory() {
    // Cached, so AppModule's actionDescriptions runs on the first call only.
    return clientActionFactoryProvider.get();
  }

  @Override
  public Map<ApplicationPath, String> applicationPaths() {
    // Cached; the same map object on every call.
    return applicationPathsProvider.get();
  }

  @Override
  public BarcodeViewConfigRepository barcodeViewConfigRepository() {
    // A new repository on each call; its DAO still comes from the one cached database.
    return barcodeViewConfigRepositoryProvider.get();
  }

  @Override
  public GatewayRepository gatewayRepository() {
    // A new repository on each call, reading all five sources again.
    return gatewayRepositoryProvider.get();
  }

  @Override
  public ApplicationsRepository applicationsRepository() {
    // A new repository on each call, so two calls give two objects.
    return applicationsRepositoryProvider.get();
  }

  @Override
  public GatewayHelperFactory gatewayHelperFactory() {
    // A new GatewayHelperFactory on each call, built with a new GatewayRepository.
    return gatewayHelperFactoryProvider.get();
  }

  @Override
  public AuthSessionRegistry authSessionRegistry() {
    // Cached; every caller shares one AuthSessionRegistry.
    return authSessionRegistryProvider.get();
  }

  @Override
  public SettingsPresenter settingsPresenter() {
    // Not cached: each call builds a SettingsPresenter with a fresh read of the AutoLaunch
    // provider.
    return settingsPresenterProvider.get();
  }

  @Override
  public ApplicationFlowCoordinator applicationFlowCoordinator() {
    // The same coordinator that startupTask() starts.
    return applicationFlowCoordinatorProvider.get();
  }

  @Override
  public RxSchedulers rxSchedulers() {
    // Cached; the same RxSchedulers that feeds the IO scheduler and AppDispatchers.
    return rxSchedulersProvider.get();
  }

  @Override
  public BluetoothStateMonitor bluetoothStateMonitor() {
    // Not cached here; each call goes back to BluetoothStateMonitorFactory.
    return bluetoothStateMonitorProvider.get();
  }

  @Override
  public ViewModelFactory viewModelFactory() {
    // Each call goes through ViewModelFactoryProvider again; the ViewModels themselves are made
    // only when a screen asks for a class.
    return viewModelFactoryProvider.get();
  }

  @Override
  public AuthRedirectService authRedirectService() {
    // Cached, so AppModule's authRedirectManager is called once for the component.
    return authRedirectServiceProvider.get();
  }

  @Override
  public SettingsNavigator settingsNavigator() {
    // Cached; the same navigator that SettingsPresenter objects receive.
    return settingsNavigatorProvider.get();
  }

  @Override
  public ApplicationSave applicationSave() {
    // A new ApplicationSave on each call, with its own GatewayHelperFactory.
    return applicationSaveProvider.get();
  }

  @Override
  public DeviceId deviceId() {
    // Cached; one DeviceId object for the component.
    return deviceIdProvider.get();
  }

  @Override
  public ApplicationsNavigator applicationsNavigator() {
    // Cached; the same navigator the coordinator was built with.
    return applicationsNavigatorProvider.get();
  }

  @Override
  public CertificateRepository certificateRepository() {
    // Cached; it shares its CombinedTrustManager with the HTTP client builder.
    return certificateRepositoryProvider.get();
  }

  @Override
  public OkHttpClient okHttpClient() {
    // Cached; built once from the cached Builder.
    return okHttpClientProvider.get();
  }

  @Override
  public OkHttpClient.Builder okHttpClientBuilder() {
    // Returns the shared mutable Builder, so a setting one caller changes on it is seen by the
    // next caller.
    return clientBuilderProvider.get();
  }

  @Override
  public ProjectSettings projectSettings() {
    // Not cached here; each call goes back to ProjectSettingsFactory.
    return projectSettingsProvider.get();
  }

  @Override
  public GatewayService gatewayService() {
    // Not cached; each call goes back to GatewayServiceFactory, which also reads this component
    // through appComponentApiProvider.
    return gatewayServiceProvider.get();
  }

  @Override
  public SettingsRepository settingsRepository() {
    // Cached; the SettingsRepository shared with the gateway service, auto-launch, the demo app,
    // upgrade triggers and the device id.
    return settingsRepositoryProvider.get();
  }

  @Override
  public AppRestrictions appRestrictions() {
    // Cached; the same AppRestrictions that auto-launch, the demo app and the config installer
    // take.
    return appRestrictionsProvider.get();
  }

  @Override
  public LocationProvider locationProvider() {
    // A new LocationProvider on each call.
    return locationProvider.get();
  }

  @Override
  public ConnectivityMonitor connectivityMonitor() {
    // Not cached here; each call goes back to ConnectivityMonitorFactory.
    return connectivityMonitorProvider.get();
  }

  // AppModule holds the Application and must be set; the other two modules have no state and are
  // created by build() when not set.
  public static final class Builder {
    /**
     * Starts null; build() stops while it is still null, and the setter never sets it back to
     * null.
     */
    private AppModule appModule;

    private NetworkModule networkModule;

    private DatabaseModule databaseModule;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      // checkNotNull throws NullPointerException on a null argument; calling a setter twice keeps
      // the last module.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public Builder databaseModule(DatabaseModule databaseModule) {
      this.databaseModule = Preconditions.checkNotNull(databaseModule);
      return this;
    }

    public DaggerAppComponent build() {
      // Throws IllegalStateException naming AppModule when it was never set.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      // Each default is written back into its field, so a second build() on this Builder reuses
      // the same NetworkModule and DatabaseModule.
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (databaseModule == null) {
        this.databaseModule = new DatabaseModule();
      }
      // Each build() makes a separate component with its own cached objects, even when the modules
      // are shared.
      return new DaggerAppComponent(appModule, networkModule, databaseModule);
    }
  }
}
