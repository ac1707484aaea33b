/*
 * Models an NDEF client action. Its Config turns reading on and sets whether reading is
 * continuous, and its Data reports NDEF records. Data.create converts each Android NdefRecord into
 * an NdefClientMessage. It keeps the type name format as a Short and encodes the type, id and
 * payload byte arrays with encodeBase64Url, so the result carries only text and numbers.
 */
package com.garvozo.perspective.ui.perspective.action

import android.nfc.NdefRecord
import com.garvozo.perspective.data.encodeBase64Url
import com.google.gson.JsonObject

/**
 * Describes a NDEF client action
 *
 */
class NDEFClientAction(
    config: Config,
    context: JsonObject?,
) : ClientAction<NDEFClientAction.Config, NDEFClientAction.Data>(
    config,
    context,
    type = Desc.type,
) {

    override fun validateConfig(): List<ConfigError> = ClientAction.validateFields(
        ClientAction.check("enable") { config.enable },
        ClientAction.check("continuousRead") { config.continuousRead },
    )

    companion object {

        val Desc = Descriptor(
            type = "native/ndef",
            NDEFClientAction::class,
        )
    }

    data class Config(
        val enable: Boolean,
        val continuousRead: Boolean
    )


    data class Data(
        val messages: List<NdefClientMessage>
    ) : ClientAction.Data {

        companion object {
            fun create(records: Array<NdefRecord>): Data {

                // Produces one message per record, in the same order. An empty array gives an
                // empty list, and each message is logged through Timber as it is created.
                val messages: List<NdefClientMessage> = records.map {

                    NdefClientMessage(
                        typeNameFormat = it.tnf,
                        type = it.type.encodeBase64Url(),
                        id = it.id.encodeBase64Url(),
                        payload = it.payload.encodeBase64Url()
                    ).also { message ->
                        timber.log.Timber.i("Created: $message")
                    }
                }

                return Data(messages)
            }
        }
    }

    data class NdefClientMessage(
        val typeNameFormat: Short,
        val type: String,
        val id: String?,
        val payload: String
    )
}
