/*
 * Exposes accelerometer readings as a cold Flowable. Each subscription looks up the default
 * accelerometer, registers a listener that forwards every sensor event, and unregisters it when
 * the subscriber cancels or disposes. Without such a sensor the stream completes at once with no
 * items.
 */
package com.garvozo.perspective.data

import android.app.Application
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.garvozo.perspective.ui.perspective.action.AccelerometerData
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.functions.Cancellable

class AccelerometerSource(
    private val app: Application,
) {

    fun observeSamples(sampleRate: Long): Flowable<AccelerometerData> {
        // BUFFER queues readings without bound when the subscriber lags behind the sensor.
        return Flowable.create<AccelerometerData>({ emitter ->
            val sensorManager = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager

            sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let {

                // Milliseconds to Microseconds
                val rate = (sampleRate * 1000).toInt()

                val sensorListener = AccelerometerSensorListener(emitter)
                // The rate is passed as the sampling period in microseconds, so 20 ms becomes
                // 20000.
                sensorManager.registerListener(sensorListener, it, rate)
                // Cancelling downstream, as switchMap does on a new action, runs this and stops
                // delivery.
                emitter.setCancellable(AccelerometerSensorCancel(sensorManager, sensorListener))
            } ?: emitter.onComplete()

        }, BackpressureStrategy.BUFFER)
    }

    private class AccelerometerSensorCancel (private val manager: SensorManager, private val listener: AccelerometerSensorListener) : Cancellable {
        override fun cancel() {
            manager.unregisterListener(listener)
        }

    }

    private class AccelerometerSensorListener(val emitter: FlowableEmitter<AccelerometerData>) : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            emitter.onNext(AccelerometerData.fromEvent(event))
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        }

    }

}
