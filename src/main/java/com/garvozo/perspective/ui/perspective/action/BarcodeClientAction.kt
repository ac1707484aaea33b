/*
 * Describes the barcode client action. Its Config carries optional type, uuid and backgroundColor
 * strings, and its Data returns the scanned text, its barcode type and a timestamp. The companion
 * descriptor ties the type string to this class and passes that type to the superclass.
 */
package com.garvozo.perspective.ui.perspective.action

import com.google.gson.JsonObject

class BarcodeClientAction(
        config: Config,
        context: JsonObject?
): ClientAction<BarcodeClientAction.Config, BarcodeClientAction.Data>(
        config,
        context,
        desc.type
) {
    data class Config(val type: String?, val uuid:String?, val backgroundColor:String?)

    data class Data(val text: String, val timestamp: Long, val barcodeType: String): ClientAction.Data

    companion object {

        private val Desc = ClientAction.Descriptor(
                "native/barcode",
                BarcodeClientAction::class
        )

        val desc: ClientAction.Descriptor
            get() = Desc
    }
}
