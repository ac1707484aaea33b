package com.garvozo.perspective.ui.perspective.action

import com.google.gson.JsonObject

/**
 * Describes a ClientAction for the GPS permission request, reporting whether the permission was granted.
 *
 */
class GPSPermissionAction : ClientAction<JsonObject, GPSPermissionAction.Data>(JsonObject(), null, type = Desc.type) {
    /**
     * The action takes no config (an empty JsonObject) and no context; only this result is reported.
     */
    data class Data(
        val granted: Boolean
    )

    companion object {
        val Desc = Descriptor(
            type = "native/gpsPermission",
            GPSPermissionAction::class
        )
    }
}
