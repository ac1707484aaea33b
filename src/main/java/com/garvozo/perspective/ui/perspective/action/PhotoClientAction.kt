package com.garvozo.perspective.ui.perspective.action

import engine.actions.core.ActionOwner

internal class PhotoClientAction(
    config: Config,
    owner: ActionOwner?,
) : ClientAction<PhotoClientAction.Config, PhotoClientAction.Data>(
    config = config,
    owner = owner,
    type = Desc.type
) {
    /**
     * Both sources default to allowed, so an empty Config permits camera and local photos.
     */
    data class Config(
        val allowCamera: Boolean =true ,
        val allowLocal: Boolean =true,
    )

    class Data: ClientAction.Data

    companion object {
        val Desc = Descriptor("native/photo", PhotoClientAction::class)
    }
}
