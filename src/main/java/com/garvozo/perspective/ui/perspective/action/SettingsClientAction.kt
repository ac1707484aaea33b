package com.garvozo.perspective.ui.perspective.action

/**
 * Has no context and returns Unit, so callers get no result data.
 */
internal class SettingsClientAction(
    config: Config
) : ClientAction<SettingsClientAction.Config, Unit>(
    config = config,
    context = null,
    type = Desc.type
) {
    data class Config(val preventSleep: Boolean)

    companion object {
        val Desc = Descriptor("native/settings", SettingsClientAction::class)
    }
}
