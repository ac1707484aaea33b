package com.garvozo.perspective.ui.perspective.action

import com.google.gson.JsonObject

/**
 * Describes an exit-project-session native client action
 *
 * @constructor the config for the exit-project action
 */
class ExitProjectClientAction(
    config: Config,
    context: JsonObject?
) : ClientAction<ExitProjectClientAction.Config, JsonObject>(
    config,
    context,
    type = Desc.type
) {

    companion object {

        /**
         * The type string ties incoming native actions to this class.
         */
        val Desc = Descriptor(
            type = "native/exitProject",
            ExitProjectClientAction::class
        )
    }

    /**
     * confirm is nullable so that a missing setting can be told apart from an explicit false.
     */
    data class Config(val confirm: Boolean?)

    /** Whether to confirm before exiting; defaults to true when not configured. */
    val confirm: Boolean
        get() = config.confirm ?: true
}
