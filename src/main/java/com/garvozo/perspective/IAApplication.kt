/*
 * Sets up the process when the Android app starts. It records the version code in shared state,
 * plants the logging trees and sets whether Crashlytics collects. It then builds the dependency
 * component, makes sure an install UUID exists and runs the startup task. Timber messages reach
 * Logger's console and disk adapters, a tinylog file under the external files directory and, when
 * the build flag is on, Crashlytics. The install UUID is watched through the settings repository,
 * and an empty value causes a random UUID to be saved.
 */
package com.garvozo.perspective

import android.annotation.SuppressLint
import android.app.Application
import android.os.Build
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.garvozo.perspective.data.PreferenceSetting
import com.garvozo.perspective.data.repo.SettingsRepository
import com.garvozo.perspective.di.AppModule
import com.garvozo.perspective.di.DaggerAppComponent
import com.garvozo.perspective.shared.SharedState
import com.garvozo.perspective.util.CrashlyticsTree
import com.garvozo.perspective.util.runBlock
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.DiskLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import io.reactivex.functions.Consumer
import java.io.File
import java.util.UUID
import org.tinylog.configuration.Configuration
import timber.log.Timber

class IAApplication : Application() {

    override fun onCreate() {
        super.onCreate()

        SharedState.instance.value = BuildConfig.VERSION_CODE

        // Trees are planted before the component is built, so later Timber calls in this method,
        // including the device info log, reach them.
        initLogging()
        initCrashlytics()

        val component = DaggerAppComponent.builder()
                .appModule(AppModule(this))
                .build()

        subscribeDeviceId(component.settingsRepository())

        // The component must be stored before its startup task runs on the next line.
        AppComponentStore.appComponent = component
        component.startupTask().run()

        logDeviceInfo()
    }

    private fun logDeviceInfo() {
        Timber.i(
                """
            manufacturer: ${Build.MANUFACTURER}
            brand: ${Build.BRAND}
            model: ${Build.MODEL}
            device: ${Build.DEVICE}
            product: ${Build.PRODUCT}
        """.trimIndent()
        )
    }

    /**
     * The Disposable from subscribe is not kept, which the CheckResult suppression allows; nothing
     * here disposes it.
     */
    @SuppressLint("CheckResult")
    private fun subscribeDeviceId(settingsRepository: SettingsRepository) {
        settingsRepository
                .observeSetting(PreferenceSetting.InstallUuidSetting)
                .subscribe(DeviceIdConsumer(settingsRepository))
    }

    private fun initCrashlytics() {
        // Collection follows the same build flag that decides whether the Crashlytics tree is
        // planted.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(BuildConfig.ENABLE_CRASHLYTICS)
    }

    /**
     * Plants the CrashlyticsTree when crashlytics is enabled, then the console,
     * Logger and file trees.
     */
    private fun initLogging() {
        if (BuildConfig.ENABLE_CRASHLYTICS) {
            Timber.plant(CrashlyticsTree())
        }

        runBlock(LoggingSetup)

        // getExternalFilesDir can return null when shared storage is unavailable; no file tree is
        // planted then.
        getExternalFilesDir(null)?.let { logsDir ->
            Timber.plant(FileLogTree(logsDir))
        }
    }

    /**
     * Passed to runBlock as a no-argument function. It gives Logger a console adapter with no
     * thread info or method frames and a disk adapter. It then plants a plain debug tree and a
     * tree that forwards to Logger.
     */
    private object LoggingSetup : () -> Unit {
        override fun invoke() {
            val formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .methodCount(0)
                .methodOffset(5)
                .build()

            Logger.addLogAdapter(AndroidLogAdapter(formatStrategy))

            Logger.addLogAdapter(DiskLogAdapter())

            Timber.plant(Timber.DebugTree())
            Timber.plant(RemoteLogTree())
        }
    }

    /**
     * A simple [Timber.Tree] that routes through [Logger].
     */
    private class RemoteLogTree : Timber.DebugTree() {
        /**
         * Overriding log replaces DebugTree's logcat output, so every message, with its tag and
         * throwable, goes only to Logger's adapters.
         */
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            Logger.log(priority, tag, message, t)
        }
    }

    /**
     * Log directly to file
     */
    private class FileLogTree(private val file: File) : Timber.DebugTree() {

        init {
            // tinylog takes its configuration once per process: a second Application created in
            // the same process (as test runners do) keeps the first one's file.
            if (!Configuration.isFrozen()) {
            Configuration.set("writer", "file")
            // The log file sits in a logs subfolder of the given directory, at logs/log.txt.
            Configuration.set("writer.file", "$file/logs/log.txt")
            Configuration.set("writer.level", "trace")
            Configuration.set("writer.format", "{level}/{date} {message}")
            }
        }

        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            // A present tag is prefixed, e.g. tag "Net" and message "up" give "Net: up".
            val msg = if (tag == null) message else "$tag: $message"
            // VERBOSE, ASSERT and any other priority fall through to trace, which the trace writer
            // level still records.
            when (priority) {
                Log.DEBUG -> org.tinylog.Logger.debug(t, msg)
                Log.INFO -> org.tinylog.Logger.info(t, msg)
                Log.WARN -> org.tinylog.Logger.warn(t, msg)
                Log.ERROR -> org.tinylog.Logger.error(t, msg)
                else -> org.tinylog.Logger.trace(t, msg)
            }
        }
    }

    // Stores a fresh install UUID when none has been saved yet.
    private class DeviceIdConsumer(private val settingsRepository: SettingsRepository) :
            Consumer<String> {
        override fun accept(deviceId: String) {
            // Only an empty stored value triggers a save, so an existing install UUID is never
            // replaced here.
            if (deviceId.isEmpty()) {
                settingsRepository.save(
                        PreferenceSetting.InstallUuidSetting,
                        UUID.randomUUID().toString()
                )
            }
        }
    }
}
