package com.garvozo.perspective.data

import io.reactivex.functions.BiFunction
import restrictions.InitialApplications
import restrictions.InitialGateways
import restrictions.RestrictionError

/**
 * Pairs the latest restrictions, and either side may come out null.
 */
object RestrictionPairer : BiFunction<d.b.a<RestrictionError, InitialApplications>, d.b.a<RestrictionError, InitialGateways>, Pair<InitialApplications?, InitialGateways?>> {
    fun combine(appRestrictions: d.b.a<RestrictionError, InitialApplications>, gatewayRestrictions: d.b.a<RestrictionError, InitialGateways>): Pair<InitialApplications?, InitialGateways?> {
        // An error here only nulls this side, so processRestrictions still installs the other.
        val applications = when (appRestrictions) {
            is d.b.a.c_2 -> appRestrictions.h()
            is d.b.a.b_2 -> {
                // a failed restriction counts as absent
                null
            }
        }
        val gateway = when (gatewayRestrictions) {
            is d.b.a.c_2 -> gatewayRestrictions.h()
            is d.b.a.b_2 -> {
                // a failed restriction counts as absent
                null
            }
        }
        return applications to gateway
    }

    /**
     * Delegates to combine, so the pairing can be called without RxJava.
     */
    override fun apply(
        appRestriction: d.b.a<RestrictionError, InitialApplications>,
        gatewayRestriction: d.b.a<RestrictionError, InitialGateways>
    ): Pair<InitialApplications?, InitialGateways?> {
        return combine(appRestriction, gatewayRestriction)
    }
}
