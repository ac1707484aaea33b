/*
 * Builds Retrofit instances for the gateway. The base URL comes from GatewayPath, a common builder
 * step adds the RxJava2 call adapter and the OkHttp client, and two named variants add either the
 * snake-case Gson converter or the scalars converter.
 */
package com.garvozo.perspective.di

import com.google.gson.Gson
import com.garvozo.perspective.shared.model.GatewayPath
import dagger.Module
import dagger.Provides
import javax.inject.Named
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

@Module
class RetrofitModule {

    @Provides
    @Named("gateway_url")
    fun gatewayUrl(
        path: GatewayPath,
    ): String {
        // Retrofit rejects a base URL whose path doesn't end in "/", so if path.url doesn't end
        // that way, baseUrl throws when the builder is made.
        return path.url
    }

    @Provides
    fun retrofitBuilder(
        okHttpClient: OkHttpClient,
        @Named("gateway_url") baseUrl: String,
    ): Retrofit.Builder {
        // Because this binding is unscoped, gsonRetrofit and scalarRetrofit each receive a fresh
        // builder. With a shared builder, the converter added by one would also reach the other.
        return Retrofit.Builder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(baseUrl)
            .client(okHttpClient)
    }

    @Provides
    @Named("gson")
    fun gsonRetrofit(
        builder: Retrofit.Builder,
        @Named("snake_casing") gson: Gson,
    ): Retrofit {
        return builder
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    @Provides
    @Named("scalar")
    fun scalarRetrofit(
        builder: Retrofit.Builder,
    ): Retrofit {
        // The scalars converter reads and writes String and primitive bodies as plain text.
        return builder
            .addConverterFactory(ScalarsConverterFactory.create())
            .build()
    }
}
