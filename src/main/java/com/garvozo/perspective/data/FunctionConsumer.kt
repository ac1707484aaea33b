package com.garvozo.perspective.data

import io.reactivex.functions.Consumer
import restrictions.InitialApplications
import restrictions.InitialGateways

/**
 * Adapts a Kotlin lambda to an RxJava Consumer, and exceptions from action are not caught.
 */
class FunctionConsumer(
    private val action: (Pair<InitialApplications?, InitialGateways?>) -> Unit
) : Consumer<Pair<InitialApplications?, InitialGateways?>> {
    override fun accept(t: Pair<InitialApplications?, InitialGateways?>) {
        action(t)
    }
}
