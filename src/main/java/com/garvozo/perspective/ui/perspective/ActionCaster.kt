/*
 * Identity map that widens each ClientAction to Any, so ActionBridge can cast the filtered stream.
 */
package com.garvozo.perspective.ui.perspective

import com.garvozo.perspective.ui.perspective.action.ClientAction
import io.reactivex.functions.Function

internal object ActionCaster: Function<ClientAction<*, *>, Any> {
    override fun apply(it: ClientAction<*, *>): Any = it
}
