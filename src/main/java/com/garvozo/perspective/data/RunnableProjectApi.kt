/*
 * Declares one Retrofit GET, resolved against the base URL, whose body the configured converter
 * turns into an array of RunnableProject.
 */
package com.garvozo.perspective.data

import com.garvozo.perspective.data.model.RunnableProject
import retrofit2.http.GET

/**
 * Used by retrofit to load the list of runnable projects available for a gateway.
 */
interface RunnableProjectApi {
    @GET("data/perspective/runnable-projects")
    // run this in a coroutine scope
    suspend fun getRunnableProjects(): Array<RunnableProject>
}
