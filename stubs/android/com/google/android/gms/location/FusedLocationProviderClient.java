// Stand-in for Play services' fused location provider, which needs Google Play services and cannot
// run here. It hands the request on to the platform's LocationManager: the provider follows the
// request's priority (GPS for high accuracy, network for balanced and low power, passive for no
// power; the first enabled one of those, passive last), with its interval and smallest
// displacement. Each fix reaches the callback as a LocationResult.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {
    private final LocationManager manager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    public FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        LocationListener listener = location ->
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        synchronized (listeners) {
            LocationListener previous = listeners.put(callback, listener);
            if (previous != null) manager.removeUpdates(previous);
        }
        Looper target = looper != null ? looper : Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        manager.requestLocationUpdates(providerFor(request.getPriority()), request.getInterval(),
                request.getSmallestDisplacement(), listener, target);
        // The task returned here is already successful; Play services completes it only once the
        // request has been registered.
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener;
        synchronized (listeners) {
            listener = listeners.remove(callback);
        }
        if (listener != null) manager.removeUpdates(listener);
        return Tasks.forResult(null);
    }

    private String providerFor(int priority) {
        List<String> all = manager.getAllProviders();
        String[] order;
        switch (priority) {
            case LocationRequest.PRIORITY_HIGH_ACCURACY:
                order = new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
                break;
            case LocationRequest.PRIORITY_NO_POWER:
                order = new String[]{};
                break;
            default:
                order = new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};
        }
        for (String provider : order) {
            if (all.contains(provider) && manager.isProviderEnabled(provider)) return provider;
        }
        return LocationManager.PASSIVE_PROVIDER;
    }
}
