/*
 * Builds the HTTP stack: a 10 MB disk cache, a body-level logging interceptor that writes to
 * Timber, and a TLS context backed by CombinedTrustManager go into one singleton
 * OkHttpClient.Builder, which then yields the singleton OkHttpClient. Two Gson setups register the
 * same ADPackage serializer, and the unscoped snake-case one is the one the JSON Retrofit uses.
 * The certificate repository is built from the application, a CombinedTrustManager and the
 * schedulers.
 */
package com.garvozo.perspective.di

import android.app.Application
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.garvozo.perspective.RxSchedulers
import com.garvozo.perspective.certificates.CertificateRepository
import com.garvozo.perspective.certificates.CombinedTrustManager
import com.garvozo.perspective.certificates.KeyStoreCertificates
import com.garvozo.perspective.shared.bluetooth.ADPackage
import com.garvozo.perspective.ui.perspective.action.BluetoothClientAction
import dagger.Module
import dagger.Provides
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import timber.log.Timber
import java.util.concurrent.TimeUnit
import javax.inject.Named
import javax.inject.Singleton
import javax.net.ssl.SSLContext

@Module
class NetworkModule {

    @Singleton
    @Provides
    fun provideHttpCache(application: Application): Cache {
        val cacheSize = 10 * 1024 * 1024 // 10 MB
        return Cache(application.cacheDir, cacheSize.toLong())
    }

    @Singleton
    @Provides
    fun provideGson(): Gson {
        return GsonBuilder()
            .registerTypeAdapter(
                ADPackage::class.java,
                BluetoothClientAction.ADPackageSerializer
            )
            .disableHtmlEscaping()
            .create()
    }

    /**
     * Field names are mapped from camelCase to lower_case_with_underscores, so for example
     * gatewayPath is written as gateway_path. Because it is unscoped, each injection builds a new
     * Gson.
     */
    @Provides
    @Named("snake_casing")
    fun provideSnakeCaseGson(): Gson =
        GsonBuilder()
            .registerTypeAdapter(
                ADPackage::class.java,
                BluetoothClientAction.ADPackageSerializer
            )
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .disableHtmlEscaping()
            .create()

    @Singleton
    @Provides
    fun provideLoggingInterceptor(): HttpLoggingInterceptor {
        val interceptor = HttpLoggingInterceptor(NetworkLogger())
        // BODY logs request and response lines, headers and bodies, and NetworkLogger sends every
        // line to Timber.d.
        interceptor.level = HttpLoggingInterceptor.Level.BODY
        return interceptor
    }

    @Singleton
    @Provides
    fun createClientBuilder(
        cache: Cache,
        loggingInterceptor: HttpLoggingInterceptor,
        appTrustManager: CombinedTrustManager,
    ): OkHttpClient.Builder {

        val sslContext = SSLContext.getInstance("TLS")
        // Null key managers and a null SecureRandom leave those choices to the platform defaults,
        // so appTrustManager alone decides which server certificate chains pass.
        sslContext.init(null, arrayOf(appTrustManager), null)

        // OkHttp receives the same trust manager alongside the socket factory, so its certificate
        // handling matches the SSLContext. Connect and read each time out after 7000 ms.
        return OkHttpClient.Builder()
            .sslSocketFactory(sslContext.socketFactory, appTrustManager)
            .addInterceptor(loggingInterceptor)
            .connectTimeout(7000, TimeUnit.MILLISECONDS)
            .readTimeout(7000, TimeUnit.MILLISECONDS)
            .cache(cache)
    }

    @Singleton
    @Provides
    fun buildOkHttpClient(builder: OkHttpClient.Builder): OkHttpClient {
        // Because this binding is @Singleton, the scoped builder is built only once per component.
        return builder.build()
    }

    @Singleton
    @Provides
    fun provideCertificateRepository(
        application: Application,
        appTrustManager: CombinedTrustManager,
        schedulers: RxSchedulers,
    ): CertificateRepository {

        return KeyStoreCertificates(
            application,
            appTrustManager,
            schedulers
        )
    }

    class NetworkLogger : HttpLoggingInterceptor.Logger {

        override fun log(message: String) {
            Timber.d(message)
        }
    }
}
