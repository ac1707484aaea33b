/*
 * Declares one Retrofit GET, resolved against the base URL, whose body comes back as a String.
 */
package com.garvozo.perspective.data

import retrofit2.http.GET

/**
 * Used by retrofit to fetch the gateway info.
 */
interface GatewayInfoApi {
    @GET("system/gwinfo")
    // run this in a coroutine scope
    suspend fun getGatewayInfo(): String
}
