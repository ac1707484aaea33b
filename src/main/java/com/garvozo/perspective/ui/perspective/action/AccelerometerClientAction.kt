/*
 * Describes the accelerometer client action. Its Config carries duration and sampleRate, and its
 * Data holds a list of AccelerometerData samples. The companion descriptor pairs the type string
 * with this class and passes that type to the ClientAction superclass.
 */
package com.garvozo.perspective.ui.perspective.action

import com.google.gson.JsonObject

class AccelerometerClientAction(
        config: Config,
        context: JsonObject?
) : ClientAction<AccelerometerClientAction.Config, AccelerometerClientAction.Data>(
        config,
        context,
        desc.type
) {

    data class Config(val duration: Long, val sampleRate: Long)

    data class Data(val data: List<AccelerometerData>): ClientAction.Data

    companion object {

        private val Desc = ClientAction.Descriptor(
                "native/accelerometer",
                AccelerometerClientAction::class
        )

        val desc: ClientAction.Descriptor
            get() = Desc

    }
}
