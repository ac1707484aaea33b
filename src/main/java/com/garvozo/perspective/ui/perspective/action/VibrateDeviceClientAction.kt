package com.garvozo.perspective.ui.perspective.action

/**
 * Also without context and with a Unit result; duration is passed through unchanged.
 */
internal class VibrateDeviceClientAction(
    config: Config
) : ClientAction<VibrateDeviceClientAction.Config, Unit>(
    config = config,
    context = null,
    type = Desc.type
) {
    data class Config(val duration: Long)

    companion object {
        val Desc = Descriptor("native/vibrate", VibrateDeviceClientAction::class)
    }
}
