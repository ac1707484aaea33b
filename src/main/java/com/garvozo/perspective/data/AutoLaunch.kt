package com.garvozo.perspective.data

import com.garvozo.perspective.ApplicationSaver
import com.garvozo.perspective.DispatcherProvider
import com.garvozo.perspective.data.Settings.AutoLaunchAppSetting
import com.garvozo.perspective.data.Settings.AutoLaunchEnabledSetting
import com.garvozo.perspective.data.Settings.LastAutoLaunchSetting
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

class AutoLaunch(
    private val settings: SettingsRepository,
    private val appRepo: ApplicationsRepository,
    private val applicationSave: ApplicationSaver,
    private val appRestrictions: AppRestrictions,
    dispatcher: DispatcherProvider
) {

    private val backgroundDispatcher = dispatcher.background

    private val scope = CoroutineScope(backgroundDispatcher)

    sealed class AutoLaunchState {
        object Skip : AutoLaunchState()

        class Launch(
            val app: ApplicationItem,
            private val forced: Boolean
        ) : AutoLaunchState()
    }

    /**
     * Restrictions are read once. The d.b.a.b_2 case emits nothing, so the concat in
     * observeAutoLaunch falls through to the last saved app.
     */
    private val trustedRestrictions: Flowable<AutoLaunchState>
        get() = appRestrictions.getRestrictions(Restriction.AutoLaunch::class)
            .take(1)
            .switchMap<AutoLaunchState> { restrictions ->
                when (restrictions) {
                    is d.b.a.c_2 -> {
                        if (!restrictions.h().enabled) {
                            restrictions.h().processRestriction().toFlowable()
                        } else {
                            // Skip is taken by take(1), so the saved app is never consulted.
                            Flowable.just(AutoLaunchState.Skip)
                        }
                    }
                    is d.b.a.b_2 -> Flowable.empty()
                }
            }

    /**
     * Launches only if the restricted project differs from the last one auto-launched, or if
     * locked. Otherwise it completes empty, and the saved app is used instead.
     */
    private fun Restriction.AutoLaunch.processRestriction(): Maybe<AutoLaunchState> {
        return rxMaybe(backgroundDispatcher) {
            val app = this@processRestriction.app
            val lastAutoLaunch = settings.get(LastAutoLaunchSetting).firstElement().await()
            // A missing previous value counts as changed.
            val changed = lastAutoLaunch != app.projectName
            o.a.a.a("lastAutoLaunch: $lastAutoLaunch, current: ${app.projectName}")

            if (changed || this@processRestriction.locked) {
                // Persisting runs on its own in the scope; the launch state is returned without
                // waiting for it.
                saveRestriction(this@processRestriction)
                AutoLaunchState.Launch(buildItem(app), true)
            } else {
                null
            }
        }
    }

    /**
     * Reuses the stored app for this path or creates one. It records the project name so the next
     * check sees no change.
     */
    private fun saveRestriction(l: Restriction.AutoLaunch) = scope.launch {
        val appPath = l.app

        val app = appRepo.findApplicationByPath(appPath).await()
            ?: applicationSave.newApp(appPath.gatewayPath, appPath.page)

        saveLastApp(app)
        saveEnabled(true)
        settings.set(LastAutoLaunchSetting, app.path.projectName)
    }

    fun observeAutoLaunch(): Flowable<AutoLaunchState> {
        // Only the first state counts: later changes to the saved app id are not followed. The
        // restriction source is tried first.
        val trustedApp = Flowable.concat(trustedRestrictions, observeLastApp()).take(1)

        // Re-evaluates on every change of the enabled setting.
        return Flowable.combineLatest(observeEnabled(), trustedApp, AutoLaunchCombiner)
    }

    fun observeLastApp(): Flowable<AutoLaunchState> {
        // An id with no matching app yields Skip rather than nothing, so every setting value
        // produces a state.
        return settings.get(AutoLaunchAppSetting)
            .switchMapMaybe { appId ->
                appRepo.findApplicationByMetaId(appId).map<AutoLaunchState> { AutoLaunchState.Launch(it, false) }
                    .defaultIfEmpty(AutoLaunchState.Skip)
            }
    }

    fun observeEnabled(): Flowable<Boolean> {
        return settings.get(AutoLaunchEnabledSetting)
    }

    fun observeLocked(): Flowable<Boolean> {
        return appRestrictions.getRestrictions(Restriction.AutoLaunch::class).map<Boolean> { restrictions ->
            when (restrictions) {
                is d.b.a.c_2 -> restrictions.h().locked
                is d.b.a.b_2 -> false
            }
        }
    }

    fun saveLastApp(app: ApplicationItem) {
        // An app without a metaId leaves the previous setting unchanged.
        app.metaId?.toLong()?.let { id ->
            settings.set(AutoLaunchAppSetting, id)
        }
    }

    fun saveEnabled(enabled: Boolean) {
        settings.set(AutoLaunchEnabledSetting, enabled)
    }

    private fun buildItem(path: ApplicationPath): ApplicationItem {
        val gatewayPath = path.gatewayPath
        return ApplicationItem(
            gateway = Gateway(
                scheme = gatewayPath.scheme,
                host = gatewayPath.host,
                port = gatewayPath.port,
                name = "",
                role = NodeRole.Independent
            ),
            page = path.page
        )
    }

    // Only relaunch the last app if the setting is on AND the last app is actually valid
    private object AutoLaunchCombiner : BiFunction<Boolean, AutoLaunchState, AutoLaunchState> {
        override fun apply(enabled: Boolean, app: AutoLaunchState): AutoLaunchState = if (!enabled || app !is AutoLaunchState.Launch) AutoLaunchState.Skip else app
    }
}
