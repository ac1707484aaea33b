// Stand-in for Firebase Crashlytics, a crash-reporting service that cannot run here. It sends
// nothing: it keeps what it is given in memory and writes it to the Android log.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final List<String> logs = Collections.synchronizedList(new ArrayList<>());
    private final List<Throwable> exceptions = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean collectionEnabled = true;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void log(String message) {
        if (!collectionEnabled) return;
        logs.add(message);
        Log.i(TAG, message);
    }

    public void recordException(Throwable throwable) {
        if (!collectionEnabled) return;
        exceptions.add(throwable);
        Log.e(TAG, "recorded exception", throwable);
    }
}
