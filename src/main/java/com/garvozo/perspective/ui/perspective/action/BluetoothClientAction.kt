/*
 * Defines the client action registered under the native/bluetooth type. Its config holds an enable
 * flag, an update interval, a result limit and an ADElementFilter, and its data holds a list of
 * ADPackage. The companion gives the descriptor that ClientActionFactory registers, plus a Gson
 * serializer that turns each ADPackage into a JSON tree.
 */
package com.garvozo.perspective.ui.perspective.action

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonSerializer
import com.garvozo.perspective.shared.bluetooth.ADElementFilter
import com.garvozo.perspective.shared.bluetooth.ADPackage

class BluetoothClientAction(config: BluetoothClientAction.Config, context: JsonObject?) :
        ClientAction<BluetoothClientAction.Config, BluetoothClientAction.Data>(config, context, Desc.type) {

    data class Config(
            val enable: Boolean,
            val updateInterval: Long = 1000L,
            val limit: Int = 10,
            val filter: ADElementFilter = ADElementFilter())

    data class Data(val data: List<ADPackage>) : ClientAction.Data

    override fun validateConfig(): List<ConfigError> {
        // Each check gives null when it passes. The filter check matters because Gson can leave
        // filter null when it is absent or set to null in the JSON, despite the non-null type.
        return validateFields(
                check("enable") { config.enable },
                check("filter") { checkNotNull(config.filter) { "Missing or bad filter config" } }
        )
    }

    companion object {
        val Desc = ClientAction.Descriptor("native/bluetooth", BluetoothClientAction::class)
        private val adPackageGson = GsonBuilder()
                .disableHtmlEscaping()
                .create()

        // Re-parses the package's own JSON text into a tree so Gson embeds it as-is
        val ADPackageSerializer = JsonSerializer<ADPackage> { adp, _, _ ->
            adPackageGson.fromJson(adp.toJson(), JsonObject::class.java)
        }
    }
}
