package com.garvozo.perspective.data.location

import android.Manifest
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.garvozo.perspective.ui.barcodescanner.Permissions
import com.garvozo.perspective.ui.perspective.action.ClientAction
import com.garvozo.perspective.ui.perspective.action.GPSPermissionAction
import com.garvozo.perspective.ui.perspective.action.GeolocationClientAction
import com.garvozo.perspective.ui.perspective.action.ResultEmitter
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable

/**
 * Handles [GeolocationClientAction]s. Receives requests for such actions via [requestAction], and provides
 * listeners, via [permissionEmitter] and [locationEmitter], for [ClientAction.Result]s when appropriate.
 *
 * The responsibilities of this class are to follow the given [Lifecycle], to track [GeolocationClientAction]s for the
 * lifetime of the [Lifecycle], request the location permission, cancel lingering observers, and emit
 * [ClientAction.Result]s when necessary
 */
class ClientLocation(
    private val permissions: Permissions,
    val provider: LocationProvider,
    private val lifecycle: Lifecycle
):
    LifecycleObserver {

    private val fineLocationPermission = Manifest.permission.ACCESS_FINE_LOCATION

    /**
     * [ResultEmitter] that emits [ClientAction.Result]s when a [Permissions.PermissionState] changes.
     */
    inner class PermissionResultEmitter : ResultEmitter {
        override val resultReady: Flowable<ClientAction.Result<*, *>> =
            isGranted.map {
                GPSPermissionAction().createResult(GPSPermissionAction.Data(it.isGranted))
            }
    }

    /**
     * [ResultEmitter] that emits [ClientAction.Result]s when a [GeolocationClientAction] is received and a
     * corresponding [Permissions.PermissionState] exists.
     */
    inner class LocationResultEmitter : ResultEmitter {

        /**
         * Re-evaluated whenever the action or the grant changes. switchMap drops the previous
         * location stream, which cancels its location updates.
         */
        override val resultReady: Flowable<ClientAction.Result<*, *>> =
            Observable.combineLatest(actionRelay.hide(), isGranted.distinctUntilChanged().toObservable(), { action, grant ->
                action to grant
            })
                .toFlowable(BackpressureStrategy.BUFFER)
                .switchMap { (action, permission) ->
                    val config = action.config
                    // A disabled action or a missing permission yields no results and stops any
                    // running updates.
                    if (!config.enable || !permission.isGranted) {
                        Flowable.empty()
                    } else {
                        provider.observeLocation(config) { location ->
                            action.createResult(GeolocationClientAction.Data.create(location))
                        }
                    }
                }
    }

    private var pendingAction: GeolocationClientAction? = null
    /**
     * Lazy because the inner emitters read actionRelay and isGranted, which are declared further
     * down. Built eagerly, they would see those fields before they are initialised.
     */
    val permissionEmitter by lazy { PermissionResultEmitter() }
    val locationEmitter by lazy { LocationResultEmitter() }

    /**
     * Starts as Disabled so combineLatest has an action to pair with the first permission state.
     */
    private val actionRelay = BehaviorRelay.createDefault(GeolocationClientAction.Disabled)

    val isGranted = permissions.observePermission(
        fineLocationPermission, false, true
    ).distinctUntilChanged()!!

    init {
        lifecycle.addObserver(this)
    }

    fun requestAction(action: GeolocationClientAction) {
        // Before the first resume or while paused, the action waits for onResume.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) actionRelay.accept(action) else pendingAction = action
        // Only enabled actions ask for the permission, so a Disabled request just stops updates.
        if (action.enabled) {
            permissions.requestPermission(fineLocationPermission)
        }
    }

    /*
    * GC cleanup
    * */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        pendingAction = null
        actionRelay.accept(GeolocationClientAction.Disabled)
        lifecycle.removeObserver(this)
    }

    // Keeps the current action for resume and disables it while paused
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // Location updates stop while paused. The action is kept so onResume can restore it.
        pendingAction = actionRelay.value
        actionRelay.accept(GeolocationClientAction.Disabled)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Without a stored action, it stays disabled. Clearing the stored action keeps a later
        // resume from replaying it.
        actionRelay.accept(pendingAction ?: GeolocationClientAction.Disabled)
        pendingAction = null
    }
}
