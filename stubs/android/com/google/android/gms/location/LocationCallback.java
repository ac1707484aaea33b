// Stand-in for Play services location (needs Google Play services, which cannot run here): the
// callback FusedLocationProviderClient delivers fixes to.
package com.google.android.gms.location;

/**
 * Has no onLocationAvailability, unlike Play services.
 */
public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
