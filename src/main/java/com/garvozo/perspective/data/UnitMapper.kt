/*
 * Drops the restriction pair after processing, so subscribers to the installer stream only learn
 * that an emission happened.
 */
package com.garvozo.perspective.data

import com.garvozo.perspective.data.AppRestriction.InitialApplications
import com.garvozo.perspective.data.AppRestriction.InitialGateways
import io.reactivex.functions.Function

object UnitMapper : Function<Pair<InitialApplications?, InitialGateways?>, Unit> {
    override fun apply(t: Pair<InitialApplications?, InitialGateways?>) = Unit
}
