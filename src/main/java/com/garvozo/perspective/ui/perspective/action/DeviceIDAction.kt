/*
 * Device ID action with an empty JsonObject config and no context. Its data type defaults to
 * android.
 */
package com.garvozo.perspective.ui.perspective.action

import com.google.gson.JsonObject

class DeviceIDAction : ClientAction<JsonObject, DeviceIDAction.Data>(JsonObject(), null, "native/deviceId") {
    data class Data(
        val id: String,
        val type: String = "android"
    )
}
