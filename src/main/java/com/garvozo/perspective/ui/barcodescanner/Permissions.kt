/*
 * Tracks runtime permission states for an activity or fragment and publishes them as streams. Each
 * permission name is tied to a request code in permissionToRequest. requestPermission asks the
 * host, and onRequestPermissionsResult turns the platform's answer into a PermissionState on the
 * results relay. observePermission filters that relay by name and delivers only while the host is
 * resumed, which lifecycle events record in the resumed relay. The instance registers itself as a
 * lifecycle observer on creation and unregisters on destroy.
 */
package com.garvozo.perspective.ui.barcodescanner

import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle.Event.ON_DESTROY
import androidx.lifecycle.Lifecycle.Event.ON_PAUSE
import androidx.lifecycle.Lifecycle.Event.ON_RESUME
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable

class Permissions private constructor(
    private val host: ScannerHost,
    private val permissionToRequest: Map<String, Int>,
) : LifecycleObserver {

    /**
     * Pairs a state with its permission name so a single relay can carry results for every
     * permission.
     */
    private class PermissionResult(val permission: String, val result: PermissionState)

    @Suppress("unused")
    enum class PermissionState {
        GRANTED,

        DENIED,

        RATIONAL_DENIED,

        REQUESTED;

        /**
         * Only GRANTED counts as granted; REQUESTED and both denied states do not.
         */
        val isGranted: Boolean by lazy { this == GRANTED }
    }

    constructor(activity: AppCompatActivity, permissionToRequest: Map<String, Int>) : this(
        host = ActivityPermissionHost(activity),
        permissionToRequest = permissionToRequest,
    )

    constructor(fragment: Fragment, permissionToRequest: Map<String, Int>) : this(
        host = FragmentPermissionHost(fragment),
        permissionToRequest = permissionToRequest,
    )

    /**
     * Holds no value until the first resume or pause event, so until then observers get only the
     * optional initial value.
     */
    private val resumed = BehaviorRelay.create<Boolean>()
    /**
     * Keeps the latest result of any permission and replays it to each new subscriber.
     */
    private val results = BehaviorRelay.create<PermissionResult>()

    init {
        host.lifecycle.addObserver(this)
    }

    @Suppress("LeakingThis")
    private fun checkState(permission: String) = when {
        ContextCompat.checkSelfPermission(host.context, permission) == PERMISSION_GRANTED -> PermissionState.GRANTED
        host.shouldShowRationale(permission) -> PermissionState.DENIED
        else -> PermissionState.RATIONAL_DENIED
    }

    fun getPermissionState(permissionKey: String): PermissionState = checkState(permissionKey)

    fun observePermission(
        permissionKey: String,
        request: Boolean = false,
        emitCurrent: Boolean = false,
    ): Flowable<PermissionState> {
        // The request goes out when this method is called, not when the returned stream is
        // subscribed.
        if (request) {
            requestPermission(permissionKey)
        }

        val initial: Observable<PermissionResult> = when {
            // fromCallable defers the check until subscription, so the value reflects the moment
            // of subscribing.
            emitCurrent -> Observable.fromCallable { PermissionResult(permissionKey, getPermissionState(permissionKey)) }
            else -> Observable.empty()
        }
        // A pause drops the subscription to results until the next resume.
        // Each resume re-subscribes to results, and the relay replays its latest value, so the
        // last outcome is delivered again after resuming. The initial value, if asked for, is
        // emitted before any resume. REQUESTED never reaches observers.
        return resumed.switchMap { if (it) results else Observable.empty() }
            .startWith(initial)
            .distinctUntilChanged()
            .filter { it.permission == permissionKey }
            .toFlowable(BackpressureStrategy.LATEST)
            .map { it.result }
            .filter { it != PermissionState.REQUESTED }
    }

    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        // An empty array gives -1, the same value as PERMISSION_DENIED, so it is handled as a
        // denial.
        val grantResult = grantResults.getOrElse(0) { -1 }
        // Only the first grant result is read, because the host requests one permission per
        // request code.
        for ((permission, code) in permissionToRequest) {
            if (requestCode == code) {
                publishResult(permission, grantResult)
            }
        }
    }

    private fun publishResult(permission: String, grantResult: Int) {
        val state = when (grantResult) {
            // After a denial, a host that no longer shows a rationale gives RATIONAL_DENIED and
            // one that still does gives DENIED, matching the split in checkState.
            PERMISSION_DENIED -> if (!host.shouldShowRationale(permission)) PermissionState.RATIONAL_DENIED else PermissionState.DENIED
            PERMISSION_GRANTED -> PermissionState.GRANTED
            else -> PermissionState.DENIED
        }

        results.accept(PermissionResult(permission, state))
    }

    /**
     * Throws IllegalArgumentException for a name missing from permissionToRequest. A permission
     * that is already granted is published as GRANTED right away, without asking the host.
     */
    fun requestPermission(permission: String) {
        permissionToRequest[permission]?.let {
            results.accept(PermissionResult(permission, PermissionState.REQUESTED))
            if (!getPermissionState(permission).isGranted) {
                host.requestPermission(permission, it)
            } else {
                results.accept(PermissionResult(permission, PermissionState.GRANTED))
            }
        } ?: throw IllegalArgumentException("Unknown permission: '$permission' add to permissionToRequestMap to use.")
    }

    @OnLifecycleEvent(ON_DESTROY)
    fun onDestroy() {
        host.lifecycle.removeObserver(this)
    }

    @OnLifecycleEvent(ON_PAUSE)
    fun onPause() {
        // false switches every observer to an empty stream until the next resume.
        resumed.accept(false)
    }

    @OnLifecycleEvent(ON_RESUME)
    fun onResume() {
        resumed.accept(true)
    }
}
