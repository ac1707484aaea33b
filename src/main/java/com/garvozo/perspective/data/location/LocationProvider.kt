/*
 * Turns device location into a cold Flowable: each subscription to observeLocation builds its own
 * fused location client, request and callback, so separate subscribers get separate update
 * streams. It first emits the last known fix from the provider chooseProvider picks. It then
 * forwards only the fused updates that isBetterLocation rates above the running best fix held in
 * bestLocation. Cancelling removes the callback, and a SecurityException ends the stream with
 * completion rather than an error.
 */
package com.garvozo.perspective.data.location

import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.garvozo.perspective.ui.perspective.action.GPSAccuracy
import com.garvozo.perspective.ui.perspective.action.GeolocationClientAction
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import timber.log.Timber

class LocationProvider(private val app: Application) {

    private object DefaultAccuracyHolder {
        val defaultAccuracy: GPSAccuracy
            get() = DEFAULT_ACCURACY

        private val DEFAULT_ACCURACY = GPSAccuracy.BALANCED
    }

    fun <T> observeLocation(config: GeolocationClientAction.Config, mapper: (Location) -> T): Flowable<T> {
        return Flowable.create(
            FlowableOnSubscribe<T> { emitter ->
                var bestLocation: Location? = null
                val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                val client = FusedLocationProviderClient(app)
                val request = LocationRequest.create().apply {
                    // Unset config values fall back to a 5000 ms update interval and a 10 metre
                    // minimum displacement; the accuracy falls back to balanced-power priority.
                    interval = config.minTime ?: 5000
                    smallestDisplacement = (config.minDistance ?: 10).toFloat()
                    priority = when (config.accuracy ?: DefaultAccuracyHolder.defaultAccuracy) {
                        GPSAccuracy.MAX ->
                            LocationRequest.PRIORITY_HIGH_ACCURACY
                        GPSAccuracy.BALANCED ->
                            LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
                        GPSAccuracy.LOW ->
                            LocationRequest.PRIORITY_LOW_POWER
                    }
                }

                val callback: LocationCallback = object : LocationCallback() {
                    override fun onLocationResult(result: LocationResult?) {
                        // Each fix in a batch is compared in order against the best so far, so one
                        // batch can emit several values if each improves on the last.
                        result?.locations?.forEach { location ->
                            if (isBetterLocation(location, bestLocation)) {
                                bestLocation = location
                                emitter.onNext(mapper(location))
                            }
                        }
                    }
                }

                // Registered before updates are requested, so disposing the subscription removes
                // this callback from the fused client.
                emitter.setCancellable { client.removeLocationUpdates(callback) }

                try {
                    val provider = chooseProvider(manager)
                    // The last known fix is emitted without comparison and becomes the baseline
                    // that later fused fixes must beat.
                    manager.getLastKnownLocation(provider)?.let { lastKnown ->
                        emitter.onNext(mapper(lastKnown))
                        bestLocation = lastKnown
                    }
                    client.requestLocationUpdates(request, callback, null)
                } catch (ex: SecurityException) {
                    // A SecurityException here completes the stream quietly; if
                    // requestLocationUpdates throws it, subscribers may already hold the last
                    // known fix.
                    emitter.onComplete()
                    Timber.e(ex, "Missing GeolocationClientAction permission")
                }
            },
            BackpressureStrategy.LATEST
        )
    }

    /**
     * GPS is preferred over network, with the passive provider as the fallback when neither is
     * enabled; the choice only affects the last known fix, not the fused updates.
     */
    private fun chooseProvider(manager: LocationManager): String {
        val gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val network = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        return when {
            gps -> LocationManager.GPS_PROVIDER
            network -> LocationManager.NETWORK_PROVIDER
            else -> LocationManager.PASSIVE_PROVIDER
        }
    }

    /** Decides whether [location] should replace [currentBestLocation]. */
    private fun isBetterLocation(location: Location, currentBestLocation: Location?): Boolean {
        if (currentBestLocation == null) {
            // A new location is always better than no location
            return true
        }

        // Check whether the new location fix is newer or older (two minutes is significant)
        val timeDelta = location.time - currentBestLocation.time
        // Location.time is in milliseconds, so 120000 is the two-minute window; for example, a fix
        // 150000 ms newer wins at once whatever its accuracy.
        val isSignificantlyNewer = timeDelta > 120_000L
        val isSignificantlyOlder = timeDelta < -120_000L
        val isNewer = timeDelta > 0

        // If the new location is more than two minutes newer it is better, if more than two minutes older it is worse
        if (isSignificantlyNewer) {
            return true
        } else if (isSignificantlyOlder) {
            return false
        }

        // Check whether the new location fix is more or less accurate
        val accuracyDelta = location.accuracy - currentBestLocation.accuracy
        // Location.accuracy is a radius in metres, so a positive delta means the new fix is less
        // accurate.
        val isLessAccurate = accuracyDelta > 0f
        val isMoreAccurate = accuracyDelta < 0f
        // Example: a fix 30 s newer with accuracy 50 against a best of 20 has delta 30, so it is
        // less accurate but not by over 200, and it wins only if both fixes come from the same
        // provider. With equal time and equal accuracy every clause is false and the old fix
        // stays.
        val isSignificantlyLessAccurate = accuracyDelta > 200f

        // Check if the old and new location are from the same provider
        val isFromSameProvider = location.provider == currentBestLocation.provider

        // Determine location quality using a combination of timeliness and accuracy
        return (isMoreAccurate
                || isNewer && !isLessAccurate
                || (isNewer
                && !isSignificantlyLessAccurate
                && isFromSameProvider))
    }
}
