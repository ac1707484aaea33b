/*
 * Supplies GatewayInfoApi by resolving a Retrofit from retrofitProvider and passing it to
 * ApiModule.gatewayScalarApi. A null result from that method raises NullPointerException with the
 * fixed message.
 */
package com.garvozo.perspective.di;

import com.garvozo.perspective.data.GatewayInfoApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class GatewayInfoApiFactory implements Factory<GatewayInfoApi> {

  private final ApiModule apiModule;

  private final Provider<Retrofit> retrofitProvider;

  public GatewayInfoApiFactory(ApiModule apiModule, Provider<Retrofit> retrofitProvider) {
    this.apiModule = apiModule;
    this.retrofitProvider = retrofitProvider;
  }

  public static GatewayInfoApiFactory create(ApiModule apiModule, Provider<Retrofit> retrofitProvider) {
    return new GatewayInfoApiFactory(apiModule, retrofitProvider);
  }

  @Override
  public GatewayInfoApi get() {
    return provideGatewayInfoApi(apiModule, retrofitProvider.get());
  }

  /**
   * The Retrofit arrives under the parameter name servicesApi; it is the value that get() obtains
   * from retrofitProvider.
   */
  public static GatewayInfoApi provideGatewayInfoApi(ApiModule instance, Retrofit servicesApi) {
    return Preconditions.checkNotNull(instance.gatewayScalarApi(servicesApi), "Cannot return null from a non-@Nullable @Provides method");
  }
}
