/*
 * Models a geolocation client action. A Config holds whether location access is enabled, plus
 * optional accuracy, minimum distance and minimum time. A Data holds a reported coordinate set
 * with a timestamp. Data.create copies an Android Location into a Coordinate, converting its float
 * readings to Double. The caller passes in the type string, and the companion holds the descriptor
 * and a ready-made disabled instance.
 */
package com.garvozo.perspective.ui.perspective.action

import android.location.Location
import android.os.Build
import com.google.gson.JsonObject
import java.util.Calendar

/**
 * Describes a ClientAction that controls Android device location service access.
 *
 * @constructor the config for the geolocation action
 */
class GeolocationClientAction(
    config: Config,
    context: JsonObject?,
    type: String
) : ClientAction<GeolocationClientAction.Config, GeolocationClientAction.Data>(
    config,
    context,
    type = type
) {

    /**
     * Read from the config on every access, so it always matches config.enable.
     */
    val enabled: Boolean
        get() = config.enable

    /**
     * Marked transient, so JSON serializers such as Gson leave it out. It stays null until a
     * Location is assigned.
     */
    @Transient var location: Location? = null

    override fun validateConfig(): List<ConfigError> = ClientAction.validateFields(
        ClientAction.check("enable") { config.enable }
    )

    companion object {

        val Desc = Descriptor(
            type = "native/geolocation",
            GeolocationClientAction::class
        )

        // Shared disabled instance: enable is false, and accuracy, minDistance and minTime are all
        // null.
        val Disabled = GeolocationClientAction(Config(false, null, null, null), null, type = Desc.type)
    }

    /**
     * The timestamp default is evaluated when a Data is built. Data.create does not pass one, so
     * it records the time of conversion, not the Location's own time.
     */
    data class Data(
        val coords: Coordinate,
        val timestamp: Long = Calendar.getInstance().timeInMillis,
    ) : ClientAction.Data {
        companion object {
            /**
             * The vertical-accuracy reading (altitudeAccuracy) is used only on Android O and later; older devices
             * send 0.
             */
            fun create(location: Location) = Data(
                Coordinate(
                    latitude = location.latitude,
                    longitude = location.longitude,
                    altitude = location.altitude,
                    accuracy = location.accuracy.toDouble(),
                    altitudeAccuracy = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) location.verticalAccuracyMeters.toDouble() else 0.toDouble(),
                    heading = location.bearing.toDouble(),
                    speed = location.speed.toDouble()
                )
            )
        }
    }

    data class Coordinate(
        val latitude: Double,
        val longitude: Double,
        val altitude: Double,
        val accuracy: Double,
        val altitudeAccuracy: Double,
        val heading: Double,
        val speed: Double
    )

    data class Config(
        val enable: Boolean,
        val accuracy: GPSAccuracy?,
        val minDistance: Long?,
        val minTime: Long?
    )
}
