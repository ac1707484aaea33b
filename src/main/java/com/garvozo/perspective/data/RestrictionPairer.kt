/*
 * Serves as the combineLatest combiner that turns the latest application and gateway restriction
 * results into a nullable pair for the install step.
 */
package com.garvozo.perspective.data

import arrow.core.Either
import com.garvozo.perspective.data.AppRestriction.InitialApplications
import com.garvozo.perspective.data.AppRestriction.InitialGateways
import com.garvozo.perspective.data.AppRestriction.RestrictionError
import io.reactivex.functions.BiFunction

object RestrictionPairer : BiFunction<Either<RestrictionError, InitialApplications>, Either<RestrictionError, InitialGateways>, Pair<InitialApplications?, InitialGateways?>> {
    /**
     * Each Either is unwrapped on its own, so an error on one side still lets the other side's
     * value reach processRestrictions; if both fail, the result is null to null.
     */
    fun combine(appRestrictions: Either<RestrictionError, InitialApplications>, gatewayRestrictions: Either<RestrictionError, InitialGateways>): Pair<InitialApplications?, InitialGateways?> {
        val applications = when (appRestrictions) {
            is Either.Right -> appRestrictions.b
            is Either.Left -> {
                // a failed restriction counts as absent
                null
            }
        }
        val gateway = when (gatewayRestrictions) {
            is Either.Right -> gatewayRestrictions.b
            is Either.Left -> {
                // a failed restriction counts as absent
                null
            }
        }
        return applications to gateway
    }

    /**
     * Hands off to combine so that combineLatest can call it with the newest result from each
     * restriction stream.
     */
    override fun apply(
        appRestriction: Either<RestrictionError, InitialApplications>,
        gatewayRestriction: Either<RestrictionError, InitialGateways>
    ): Pair<InitialApplications?, InitialGateways?> {
        return combine(appRestriction, gatewayRestriction)
    }
}
