/*
 * Wires one gateway's object graph: the GatewayPath from the builder becomes a base URL, which
 * with the parent's OkHttpClient yields a Retrofit.Builder. That builder feeds a Retrofit given
 * the snake_case Gson and a scalar one, from which ApiModule makes RunnableProjectApi and
 * GatewayInfoApi. The ViewModel factory gets a one-entry map whose provider builds
 * GatewayApplicationsViewModel from the same path plus four parent objects. initialize runs once
 * from the constructor; afterwards only the three getters are used.
 */
package com.garvozo.perspective.di;

import androidx.lifecycle.ViewModel;

import com.garvozo.perspective.ApplicationSave;
import com.garvozo.perspective.data.GatewayInfoApi;
import com.garvozo.perspective.data.GatewayService;
import com.garvozo.perspective.data.RunnableProjectApi;
import com.garvozo.perspective.data.repo.ApplicationsRepository;
import com.garvozo.perspective.data.repo.GatewayRepository;
import com.garvozo.perspective.shared.model.GatewayPath;
import com.garvozo.perspective.ui.GatewayViewModelFactoryProvider;
import com.garvozo.perspective.ui.GatewayViewModelFactory;
import com.garvozo.perspective.ui.gatewayapplicationlist.GatewayApplicationsViewModel;
import com.garvozo.perspective.ui.gatewayapplicationlist.GatewayPathFactory;
import com.google.gson.Gson;

import java.util.Map;

import javax.inject.Provider;

import dagger.internal.InstanceFactory;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * The objects built for one gateway: its two Retrofit APIs and the factory of the gateway-level
 * ViewModels. Nothing is scoped, so each get() builds a new Retrofit and API; the two Retrofits
 * never share a builder or converter. App-wide objects come from the parent AppComponentApi.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class GatewayComponent implements ClientComponent {
  // The one GatewayPath given to the builder; both the URL and the ViewModel read this same
  // instance.
  private Provider<GatewayPath> gatewayPathProvider;

  private Provider<String> gatewayUrlProvider;

  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<Retrofit.Builder> retrofitBuilderProvider;

  private Provider<Gson> snakeCaseGsonProvider;

  private Provider<Retrofit> gsonRetrofitProvider;

  private Provider<Retrofit> scalarRetrofitProvider;

  private Provider<RunnableProjectApi> runnableProjectApiProvider;

  private Provider<GatewayInfoApi> gatewayInfoApiProvider;

  private Provider<GatewayRepository> gatewayRepositoryProvider;

  private Provider<ApplicationsRepository> applicationsRepositoryProvider;

  private Provider<GatewayService> gatewayServiceProvider;

  private Provider<ApplicationSave> applicationSaveProvider;

  // Maps each ViewModel class to the provider that builds it; only GatewayApplicationsViewModel is
  // registered.
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelMapProvider;

  private Provider<GatewayViewModelFactory> viewModelFactoryProvider;

  // Private: instances come only from Builder.build(), which has already rejected a missing parent
  // or path.
  private GatewayComponent(RetrofitModule retrofitModuleParam, ApiModule apiModuleParam,
      AppComponentApi appComponentParam, GatewayPath gatewayPathParam) {
    initialize(retrofitModuleParam, apiModuleParam, appComponentParam, gatewayPathParam);
  }

  public static ClientComponent.Builder builder() {
    return new Builder();
  }

  private void initialize(final RetrofitModule retrofitModuleParam,
      final ApiModule apiModuleParam, final AppComponentApi appComponentParam,
      final GatewayPath gatewayPathParam) {
    // Order matters: each create call keeps the provider objects passed in, so a provider must be
    // assigned before a later line hands it on, or null is kept. The lambdas instead read fields
    // like retrofitBuilderProvider when called.
    this.gatewayPathProvider = InstanceFactory.create(gatewayPathParam);
    this.gatewayUrlProvider = GatewayPathStringFactory.create(retrofitModuleParam, gatewayPathProvider);
    // Parent-backed values are asked of the parent on every get().
    this.okHttpClientProvider = () -> Preconditions.checkNotNull(appComponentParam.okHttpClient(), "Cannot return null from a non-@Nullable component method");
    // Client and URL are fetched each time a builder is needed, which is once per Retrofit built.
    this.retrofitBuilderProvider = RetrofitBuilderFactory.create(retrofitModuleParam, okHttpClientProvider, gatewayUrlProvider);
    // The snake_case Gson is unscoped and stateless in NetworkModule, so a module of our own serves
    // it; the parent does not expose it.
    this.snakeCaseGsonProvider = SnakeCaseGsonFactory.create(new NetworkModule());
    this.gsonRetrofitProvider = GsonRetrofitFactory.create(retrofitModuleParam, retrofitBuilderProvider, snakeCaseGsonProvider);
    // A fresh builder from retrofitBuilderProvider goes into scalarRetrofit; unlike the Gson path,
    // no Gson is passed.
    this.scalarRetrofitProvider = () -> Preconditions.checkNotNull(retrofitModuleParam.scalarRetrofit(retrofitBuilderProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    this.runnableProjectApiProvider = RunnableProjectApiFactory.create(apiModuleParam, gsonRetrofitProvider);
    this.gatewayInfoApiProvider = GatewayInfoApiFactory.create(apiModuleParam, scalarRetrofitProvider);
    // These four feed only the ViewModel entry below, so a null from the parent throws when a
    // ViewModel is built, not when the component is.
    this.gatewayRepositoryProvider = () -> Preconditions.checkNotNull(appComponentParam.gatewayRepository(), "Cannot return null from a non-@Nullable component method");
    this.applicationsRepositoryProvider = () -> Preconditions.checkNotNull(appComponentParam.applicationsRepository(), "Cannot return null from a non-@Nullable component method");
    this.gatewayServiceProvider = () -> Preconditions.checkNotNull(appComponentParam.gatewayService(), "Cannot return null from a non-@Nullable component method");
    this.applicationSaveProvider = () -> Preconditions.checkNotNull(appComponentParam.applicationSave(), "Cannot return null from a non-@Nullable component method");
    // The 1 is the map's size hint. The raw Provider cast lets the ViewModel's provider fill a
    // Provider<ViewModel> slot; another ViewModel needs its own put and a larger hint.
    this.viewModelMapProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(1)
        .put(GatewayApplicationsViewModel.class, (Provider) GatewayPathFactory.create(gatewayPathProvider, gatewayRepositoryProvider, applicationsRepositoryProvider, gatewayServiceProvider, applicationSaveProvider))
        .build();
    this.viewModelFactoryProvider = GatewayViewModelFactoryProvider.create(viewModelMapProvider);
  }

  @Override
  public GatewayViewModelFactory getViewModelFactory() {
    // Asks the factory provider on each call; nothing in this class caches the result.
    return viewModelFactoryProvider.get();
  }

  @Override
  public RunnableProjectApi getRunnableProjectApi() {
    // Runs the whole chain per call: client and URL, a new Retrofit.Builder, the snake_case Gson,
    // gsonRetrofit, then ApiModule; nothing in this component caches any step.
    return runnableProjectApiProvider.get();
  }

  @Override
  public GatewayInfoApi getGatewayInfoApi() {
    return gatewayInfoApiProvider.get();
  }

  // Both values must be set before build(); setting one again replaces it.
  private static final class Builder implements ClientComponent.Builder {
    private AppComponentApi appComponent;

    private GatewayPath gatewayPath;

    @Override
    public Builder gatewayPath(GatewayPath gatewayPath) {
      // Null is rejected here at the call site rather than later in build().
      this.gatewayPath = Preconditions.checkNotNull(gatewayPath);
      return this;
    }

    @Override
    public Builder appComponent(AppComponentApi appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    @Override
    public ClientComponent build() {
      // The parent is checked first, so with both missing the failure names AppComponentApi.
      Preconditions.checkBuilderRequirement(appComponent, AppComponentApi.class);
      Preconditions.checkBuilderRequirement(gatewayPath, GatewayPath.class);
      // Fresh RetrofitModule and ApiModule per build, so two components never share module
      // instances.
      return new GatewayComponent(new RetrofitModule(), new ApiModule(), appComponent, gatewayPath);
    }
  }
}
