/*
 * Provides app-wide values built from the Application passed to the constructor, so this module
 * has to be created by hand when the component is built. Several bindings are shared mutable
 * state: one barcode action map, one ApplicationPath-to-string map and one ClientActionFactory
 * with the client action descriptors registered. RxSchedulers wraps AppExecutors, and
 * AppDispatchers is derived from it, so Rx work and coroutine work run on the same executors.
 */
package com.garvozo.perspective.di

import android.app.Application
import com.google.gson.Gson
import com.garvozo.perspective.AppDispatchers
import com.garvozo.perspective.AppExecutors
import com.garvozo.perspective.AuthRedirectManager
import com.garvozo.perspective.RxSchedulers
import com.garvozo.perspective.shared.model.ApplicationPath
import com.garvozo.perspective.ui.perspective.action.AccelerometerClientAction
import com.garvozo.perspective.ui.perspective.action.BarcodeClientAction
import com.garvozo.perspective.ui.perspective.action.BluetoothClientAction
import com.garvozo.perspective.ui.perspective.action.ChallengeClientAction
import com.garvozo.perspective.ui.perspective.action.ClientActionFactory
import com.garvozo.perspective.ui.perspective.action.ExitProjectClientAction
import com.garvozo.perspective.ui.perspective.action.GeolocationClientAction
import com.garvozo.perspective.ui.perspective.action.NDEFClientAction
import com.garvozo.perspective.ui.perspective.action.PhotoClientAction
import com.garvozo.perspective.ui.perspective.action.SettingsClientAction
import com.garvozo.perspective.ui.perspective.action.VibrateDeviceClientAction
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import kotlinx.coroutines.rx2.asCoroutineDispatcher

@Module
class AppModule(application: Application) {

    private val mApplication: Application = application

    @Singleton
    @Provides
    fun authRedirectManager(): AuthRedirectManager {
        // Because it is scoped, every injector shares this one redirect manager and its state.
        return AuthRedirectManager()
    }

    @Provides
    fun application(): Application {
        return mApplication
    }

    @Singleton
    @Provides
    fun barcodeActionMap(): MutableMap<String, BarcodeClientAction> {
        // Every injector receives this same map, so entries written by one are visible to all of
        // them. The map starts empty.
        return HashMap()
    }

    @Singleton
    @Provides
    fun actionDescriptions(gson: Gson): ClientActionFactory {
        // Ten descriptors are added through add before the factory is first handed out, and since
        // the factory is @Singleton this happens once per component.
        return ClientActionFactory(gson).apply {
            add(AccelerometerClientAction.desc)
            add(BarcodeClientAction.desc)
            add(BluetoothClientAction.Desc)
            add(ChallengeClientAction.Desc)
            add(ExitProjectClientAction.Desc)
            add(GeolocationClientAction.Desc)
            add(NDEFClientAction.Desc)
            add(PhotoClientAction.Desc)
            add(SettingsClientAction.Desc)
            add(VibrateDeviceClientAction.Desc)
        }
    }

    @Singleton
    @Provides
    fun applicationPaths(): MutableMap<ApplicationPath, String> {
        // This map is shared in the same way as the barcode map and also starts empty.
        return HashMap()
    }

    @Singleton
    @Provides
    fun applicationDispatchers(scheduler: RxSchedulers): AppDispatchers {
        // asCoroutineDispatcher wraps each Rx Scheduler, so a coroutine dispatched on one of these
        // runs on the threads of the matching scheduler.
        return AppDispatchers(
            background = scheduler.background.asCoroutineDispatcher(),
            networkIO = scheduler.diskIO.asCoroutineDispatcher(),
            diskIO = scheduler.diskIO.asCoroutineDispatcher(),
            mainThread = scheduler.mainThread.asCoroutineDispatcher(),
        )
    }

    @Singleton
    @Provides
    fun applicationSchedulers(appExecutors: AppExecutors): RxSchedulers {
        return RxSchedulers(appExecutors)
    }
}
