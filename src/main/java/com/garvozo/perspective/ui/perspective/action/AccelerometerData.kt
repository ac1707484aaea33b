/*
 * Holds one accelerometer sample. fromEvent copies the first three sensor values as x, y and z,
 * and stamps the sample with wall-clock milliseconds rather than the event's own timestamp.
 */
package com.garvozo.perspective.ui.perspective.action

import android.hardware.SensorEvent

data class AccelerometerData(
        val timestamp: Long,
        val x: Float,
        val y: Float,
        val z: Float
) {
    companion object {
        fun fromEvent(event: SensorEvent): AccelerometerData {

            val values = event.values

            return AccelerometerData(
                    System.currentTimeMillis(),
                    values[0], values[1], values[2]
            )
        }
    }
}
