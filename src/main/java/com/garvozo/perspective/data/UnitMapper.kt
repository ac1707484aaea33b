package com.garvozo.perspective.data

import io.reactivex.functions.Function
import restrictions.InitialApplications
import restrictions.InitialGateways

/**
 * Reduces each pair to Unit, so subscribers get a signal, not restriction data.
 */
object UnitMapper : Function<Pair<InitialApplications?, InitialGateways?>, Unit> {
    override fun apply(t: Pair<InitialApplications?, InitialGateways?>) = Unit
}
