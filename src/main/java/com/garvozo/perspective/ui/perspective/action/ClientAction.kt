/*
 * Base class for client actions. Each action holds a typed config, optional JSON context and a
 * type key, and createResult bundles these with result data into a Result. Subclasses override
 * validateConfig, as BluetoothClientAction does with check and validateFields.
 */
package com.garvozo.perspective.ui.perspective.action

import com.google.gson.JsonObject
import kotlin.reflect.KClass

abstract class ClientAction<Config, Data>(
    val config: Config,
    val context: JsonObject?,
    val type: String
) {

    fun createResult(data: Data) = Result<Data, Config>(type, data, context, config)

    interface Data

    open fun validateConfig(): List<ConfigError> = emptyList()

    override fun toString() = "$type, $config, context: $context"

    data class Result<out Data, out Config>(val type: String, val data: Data, val context: JsonObject?, val config: Config)

    data class Descriptor(val type: String, val actionClass: KClass<out ClientAction<*, *>>)

    companion object {

        /**
         * Only IllegalStateException, which check and checkNotNull throw, becomes a ConfigError.
         * Any other exception propagates to the caller.
         */
        fun check(field: String, block: () -> Unit): ConfigError? = try {
            block()
            null
        } catch (e: IllegalStateException) { ConfigError(field, e.message ?: e.toString()) }

        fun validateFields(vararg checks: ConfigError?): List<ConfigError> = checks.filterNotNull()
    }
}
