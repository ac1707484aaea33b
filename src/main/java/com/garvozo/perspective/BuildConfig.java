package com.garvozo.perspective;

/**
 * The build's constants (what the Android Gradle plugin would generate).
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.garvozo.perspective";
    public static final int VERSION_CODE = 72;
    public static final String VERSION_NAME = "1.0.72";
    /** Crash reporting is a remote service; it stays off in this build. */
    public static final boolean ENABLE_CRASHLYTICS = false;
    /** The local port of the test application (where the stand-in gateway can run). */
    public static final int TEST_APP_PORT = 8088;

    private BuildConfig() {
    }
}
