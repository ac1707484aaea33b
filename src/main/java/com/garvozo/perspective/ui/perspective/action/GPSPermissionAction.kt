package com.garvozo.perspective.ui.perspective.action

import com.google.gson.JsonObject as o_2

/**
 * Describes a ClientAction for the GPS permission request, reporting whether the permission was granted.
 *
 */
class GPSPermissionAction : ClientAction<o_2, GPSPermissionAction.Data>(o_2(), null, type = Desc.type) {
    /**
     * The action takes no config (an empty o_2) and no payload; only this result is reported.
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
