/*
 * Turns the two named Retrofit instances into API interfaces: RunnableProjectApi converts bodies
 * through the snake-case Gson converter, and GatewayInfoApi converts them through the scalars
 * converter.
 */
package com.garvozo.perspective.di

import com.garvozo.perspective.data.GatewayInfoApi
import com.garvozo.perspective.data.RunnableProjectApi
import dagger.Module
import dagger.Provides
import javax.inject.Named
import retrofit2.Retrofit

@Module
class ApiModule {

    @Provides
    fun gatewayJsonApi(
        @Named("gson")
        retrofit: Retrofit,
    ): RunnableProjectApi = retrofit.create(RunnableProjectApi::class.java)

    @Provides
    fun gatewayScalarApi(
        @Named("scalar")
        retrofit: Retrofit,
    ): GatewayInfoApi = retrofit.create(GatewayInfoApi::class.java)
}
