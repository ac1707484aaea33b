/*
 * Decides whether and which project opens automatically at start, and stores the settings behind
 * that choice. observeAutoLaunch takes the first state from the managed restriction, or else from
 * the saved last app, then gates it with the enabled flag through AutoLaunchCombiner. A new
 * unlocked restriction is written back by saveRestriction, which also stores its project name so
 * the same restriction is not forced again.
 */
package com.garvozo.perspective.data

import arrow.core.Either
import com.garvozo.perspective.AppDispatchers
import com.garvozo.perspective.ApplicationSave
import com.garvozo.perspective.data.PreferenceSetting.AutoLaunchAppSetting
import com.garvozo.perspective.data.PreferenceSetting.AutoLaunchEnabledSetting
import com.garvozo.perspective.data.PreferenceSetting.AutoLaunchRestrictionSetting
import com.garvozo.perspective.data.model.ApplicationItem
import com.garvozo.perspective.data.model.Gateway
import com.garvozo.perspective.data.repo.ApplicationsRepository
import com.garvozo.perspective.data.repo.SettingsRepository
import com.garvozo.perspective.shared.model.ApplicationPath
import com.garvozo.perspective.shared.model.NodeRole
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.functions.BiFunction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.rxMaybe
import timber.log.Timber

class AutoLaunch(
    private val settings: SettingsRepository,
    private val appRepo: ApplicationsRepository,
    private val applicationSave: ApplicationSave,
    private val appRestrictions: AppRestrictions,
    dispatcher: AppDispatchers
) {

    private val backgroundDispatcher = dispatcher.background

    private val scope = CoroutineScope(backgroundDispatcher)

    /**
     * Launch.forced marks a restriction-driven launch, which the combiner lets through while the
     * setting is off.
     */
    sealed class AutoLaunchState {
        object Skip : AutoLaunchState()

        class Launch(
            val app: ApplicationItem,
            val forced: Boolean
        ) : AutoLaunchState()
    }

    /**
     * Restrictions are read once. The Either.Left case emits nothing, so the concat in
     * observeAutoLaunch falls through to the last saved app.
     */
    private val trustedRestrictions: Flowable<AutoLaunchState>
        get() = appRestrictions.restrictionFor(AppRestriction.AutoLaunch::class)
            .take(1)
            .switchMap<AutoLaunchState> { restrictions ->
                when (restrictions) {
                    is Either.Right -> {
                        // A locked restriction yields Skip, which ends the concat, so no app opens
                        // at all.
                        if (!restrictions.b.locked) {
                            restrictions.b.processRestriction().toFlowable()
                        } else {
                            Flowable.just(AutoLaunchState.Skip)
                        }
                    }
                    is Either.Left -> Flowable.empty()
                }
            }

    /**
     * Emits a forced Launch only when the project name differs from the stored one. Example:
     * stored "Alpha" and restriction "Beta" give changed = true, so the restriction is saved and
     * Launch(Beta, true) emits; on the next start the stored name is "Beta", nothing emits and the
     * saved last app is used.
     */
    private fun AppRestriction.AutoLaunch.processRestriction(): Maybe<AutoLaunchState> {
        return rxMaybe(backgroundDispatcher) {
            val app = this@processRestriction.appPath
            val lastAutoLaunch = settings.observeSetting(AutoLaunchRestrictionSetting).firstElement().await()
            val changed = lastAutoLaunch != app.projectName
            Timber.d("lastAutoLaunch: $lastAutoLaunch, current: ${app.projectName}")

            if (changed || this@processRestriction.locked) {
                saveRestriction(this@processRestriction)
                // saveRestriction runs in its own coroutine and is not awaited here.
                AutoLaunchState.Launch(buildItem(app), true)
            } else {
                null
            }
        }
    }

    private fun saveRestriction(l: AppRestriction.AutoLaunch) = scope.launch {
        val appPath = l.appPath

        // Reuses a stored app with this path, otherwise creates one, so saveLastApp gets an app to
        // record.
        val app = appRepo.findApplicationByPath(appPath).await()
            ?: applicationSave.newApp(appPath.gatewayPath, appPath.projectName)

        saveLastApp(app)
        saveEnabled(true)
        settings.save(AutoLaunchRestrictionSetting, app.path.projectName)
    }

    fun observeAutoLaunch(): Flowable<AutoLaunchState> {
        // take(1) fixes the state chosen at subscription; only the enabled flag can change the
        // output later.
        val trustedApp = Flowable.concat(trustedRestrictions, observeLastApp()).take(1)

        return Flowable.combineLatest(observeEnabled(), trustedApp, AutoLaunchCombiner)
    }

    fun observeLastApp(): Flowable<AutoLaunchState> {
        return settings.observeSetting(AutoLaunchAppSetting)
            .switchMapMaybe { appId ->
                appRepo.findApplicationByMetaId(appId).map<AutoLaunchState> { AutoLaunchState.Launch(it, false) }
                    .defaultIfEmpty(AutoLaunchState.Skip)
            }
    }

    fun observeEnabled(): Flowable<Boolean> {
        return settings.observeSetting(AutoLaunchEnabledSetting)
    }

    fun observeLocked(): Flowable<Boolean> {
        return appRestrictions.restrictionFor(AppRestriction.AutoLaunch::class).map<Boolean> { restrictions ->
            when (restrictions) {
                is Either.Right -> restrictions.b.locked
                is Either.Left -> false
            }
        }
    }

    fun saveLastApp(app: ApplicationItem) {
        // Nothing is saved when metaId is null.
        app.metaId?.toLong()?.let { id ->
            settings.save(AutoLaunchAppSetting, id)
        }
    }

    fun saveEnabled(enabled: Boolean) {
        settings.save(AutoLaunchEnabledSetting, enabled)
    }

    /**
     * Only the path is known here, so the system name is empty and the role is Independent.
     */
    private fun buildItem(path: ApplicationPath): ApplicationItem {
        val gatewayPath = path.gatewayPath
        return ApplicationItem(
            gateway = Gateway(
                scheme = gatewayPath.scheme,
                hostname = gatewayPath.hostname,
                port = gatewayPath.port,
                systemName = "",
                nodeRole = NodeRole.Independent
            ),
            projectName = path.projectName
        )
    }

    // Only relaunch the last app if the setting is on AND the last app is actually valid; a launch
    // forced by the managed configuration goes ahead before the setting is on
    private object AutoLaunchCombiner : BiFunction<Boolean, AutoLaunchState, AutoLaunchState> {
        /**
         * Example: enabled false with forced true gives !false && !true = false, so the app
         * passes; with forced false it becomes Skip.
         */
        override fun apply(enabled: Boolean, app: AutoLaunchState): AutoLaunchState = if (app !is AutoLaunchState.Launch || !enabled && !app.forced) AutoLaunchState.Skip else app
    }
}
