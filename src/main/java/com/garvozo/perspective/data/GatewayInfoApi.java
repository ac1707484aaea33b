package com.garvozo.perspective.data;

import kotlin.coroutines.Continuation;
import retrofit2.http.GET;

/**
 * Used by retrofit to fetch the gateway info.
 */
public interface GatewayInfoApi {
    @GET("system/gwinfo")
    // run this in a coroutine scope
    Object getGatewayInfo(Continuation<? super String> continuation);
}
