/*
 * Maps type keys registered through add to action classes. create reads the type field of a JSON
 * string, looks up the class, lets Gson build the action from the whole object and validates it.
 * The outcome is reported as an ActionCreate case.
 */
package com.garvozo.perspective.ui.perspective.action

import com.google.gson.Gson
import com.google.gson.JsonObject
import timber.log.Timber
import kotlin.reflect.KClass

class ClientActionFactory(private val gson: Gson) {
    private val actions = mutableMapOf<String, KClass<out ClientAction<*, *>>>()

    fun add(descriptor: ClientAction.Descriptor) { actions[descriptor.type] = descriptor.actionClass }

    fun create(config: String): ActionCreate {
        val json = gson.fromJson(config, JsonObject::class.java)
        // Parsing and reading the type happen outside the try. Malformed JSON or a missing type
        // field therefore throws to the caller instead of giving BadConfig.
        val typeKey = json["type"].asString

        val clazz = actions[typeKey] ?: return ActionCreate.UnknownType(typeKey)

        return try {
            val action = gson.fromJson(json, clazz.java)

            action.validateConfig().let {
                if (it.isEmpty()) ActionCreate.Created(action)
                else ActionCreate.BadConfig(typeKey, it).also {
                    Timber.d("Bad ClientAction config: $config")
                }
            }
        } catch (e: Exception) {
            Timber.e(e, "Bad ClientAction config: $config")
            // Failures in deserializing or validating give BadConfig with an empty error list, and
            // the cause is only logged.
            ActionCreate.BadConfig(typeKey, emptyList())
        }
    }

    sealed class ActionCreate {
        class Created(val clientAction: ClientAction<*, *>) : ActionCreate()
        class BadConfig(val type: String, val errors: List<ConfigError>) : ActionCreate()
        class UnknownType(val type: String) : ActionCreate()
    }
}
