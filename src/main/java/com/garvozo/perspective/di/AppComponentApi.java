/*
 * Declares the accessors through which a dependent component reaches objects held by the app
 * component. Each method takes no arguments and returns one dependency, ranging from motion and
 * location sources through repositories, navigators and presenters to networking pieces such as
 * Gson, OkHttpClient and its builder. The interface keeps no state and imposes no call order.
 * Whether two calls of one accessor return the same instance depends on the binding behind it, not
 * on this interface. Several return types match what the factories in this package produce, such
 * as RxSchedulers, CertificateRepository and ConnectivityMonitor.
 */
package com.garvozo.perspective.di;

import com.garvozo.perspective.data.AccelerometerSource;
import com.garvozo.perspective.AuthRedirectService;
import com.garvozo.perspective.data.BluetoothStateMonitor;
import com.garvozo.perspective.RxSchedulers;
import com.garvozo.perspective.certificates.CertificateRepository;
import com.garvozo.perspective.data.AppRestrictions;
import com.garvozo.perspective.ApplicationSave;
import com.garvozo.perspective.data.AuthSessionRegistry;
import com.garvozo.perspective.data.DeviceId;
import com.garvozo.perspective.GatewayHelperFactory;
import com.garvozo.perspective.data.GatewayService;
import com.garvozo.perspective.data.ProjectSettings;
import com.garvozo.perspective.data.location.LocationProvider;
import com.garvozo.perspective.data.repo.ApplicationsRepository;
import com.garvozo.perspective.data.repo.BarcodeViewConfigRepository;
import com.garvozo.perspective.data.repo.GatewayRepository;
import com.garvozo.perspective.data.repo.SettingsRepository;
import com.garvozo.perspective.shared.model.ApplicationPath;
import com.garvozo.perspective.ui.ApplicationFlowCoordinator;
import com.garvozo.perspective.ui.ApplicationsNavigator;
import com.garvozo.perspective.ui.perspective.action.BarcodeClientAction;
import com.garvozo.perspective.ui.perspective.action.ClientActionFactory;
import com.garvozo.perspective.ui.settings.SettingsNavigator;
import com.garvozo.perspective.ui.settings.SettingsPresenter;

import java.util.Map;
import okhttp3.OkHttpClient;
import com.google.gson.Gson;

/**
 * Dependencies the app component exposes to components built on top of it.
 */
public interface AppComponentApi {

  AccelerometerSource accelerometerSource();

  Gson gson();

  /**
   * Keyed by String; the entries come from AppModule.barcodeActionMap through
   * BarcodeActionsFactory, and an empty map is allowed.
   */
  Map<String, BarcodeClientAction> barcodeActions();

  ClientActionFactory clientActionFactory();

  /**
   * ApplicationPathsFactory produces a map of exactly this type and rejects only a null map.
   */
  Map<ApplicationPath, String> applicationPaths();

  BarcodeViewConfigRepository barcodeViewConfigRepository();

  GatewayRepository gatewayRepository();

  ApplicationsRepository applicationsRepository();

  GatewayHelperFactory gatewayHelperFactory();

  AuthSessionRegistry authSessionRegistry();

  SettingsPresenter settingsPresenter();

  ApplicationFlowCoordinator applicationFlowCoordinator();

  /**
   * RxSchedulersFactory yields this type, built by AppModule.applicationSchedulers from an
   * AppExecutors.
   */
  RxSchedulers rxSchedulers();

  BluetoothStateMonitor bluetoothStateMonitor();

  /**
   * Written with its full name because it is com.garvozo.perspective.ui.ViewModelFactory, a
   * different type from the ViewModelFactory in com.garvozo.perspective.ui.applications that
   * builds ApplicationsViewModel.
   */
  com.garvozo.perspective.ui.ViewModelFactory viewModelFactory();

  AuthRedirectService authRedirectService();

  SettingsNavigator settingsNavigator();

  ApplicationSave applicationSave();

  DeviceId deviceId();

  ApplicationsNavigator applicationsNavigator();

  /**
   * CertificateRepositoryFactory yields this type from an Application, a CombinedTrustManager and
   * RxSchedulers.
   */
  CertificateRepository certificateRepository();

  /**
   * Both OkHttpClient and its builder OkHttpClient.Builder are exposed; OkHttpClientFactory builds the former from the
   * latter.
   */
  OkHttpClient okHttpClient();

  OkHttpClient.Builder okHttpClientBuilder();

  ProjectSettings projectSettings();

  GatewayService gatewayService();

  SettingsRepository settingsRepository();

  AppRestrictions appRestrictions();

  LocationProvider locationProvider();

  /**
   * ConnectivityMonitor lives in this same package, so it needs no import;
   * ConnectivityMonitorFactory constructs it from the Application.
   */
  ConnectivityMonitor connectivityMonitor();
}
