/*
 * Declares the photo client action, whose config toggles camera and local sources and which passes
 * an optional JSON context on to ClientAction.
 */
package com.garvozo.perspective.ui.perspective.action

import com.google.gson.JsonObject

internal class PhotoClientAction(
    config: Config,
    context: JsonObject?,
) : ClientAction<PhotoClientAction.Config, PhotoClientAction.Data>(
    config = config,
    context = context,
    type = Desc.type
) {
    data class Config(
        val allowCamera: Boolean =true ,
        val allowLocal: Boolean =true,
    )

    class Data: ClientAction.Data

    companion object {
        /**
         * The constructor takes its action type from this descriptor.
         */
        val Desc = Descriptor("native/photo", PhotoClientAction::class)
    }
}
