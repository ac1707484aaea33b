/*
 * Adapts a Kotlin function into an RxJava Consumer of the application and gateway restriction
 * pair, so doOnNext can run it on each emission.
 */
package com.garvozo.perspective.data

import com.garvozo.perspective.data.AppRestriction.InitialApplications
import com.garvozo.perspective.data.AppRestriction.InitialGateways
import io.reactivex.functions.Consumer

class FunctionConsumer(
    private val action: (Pair<InitialApplications?, InitialGateways?>) -> Unit
) : Consumer<Pair<InitialApplications?, InitialGateways?>> {
    override fun accept(t: Pair<InitialApplications?, InitialGateways?>) {
        action(t)
    }
}
