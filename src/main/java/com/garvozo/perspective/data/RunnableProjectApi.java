package com.garvozo.perspective.data;

import com.garvozo.perspective.data.model.RunnableProject;

import kotlin.coroutines.Continuation;
import retrofit2.http.GET;

/**
 * Used by retrofit to load the list of runnable projects available for a gateway.
 */
public interface RunnableProjectApi {
    @GET("data/perspective/runnable-projects")
    // run this in a coroutine scope
    Object getRunnableProjects(Continuation<? super RunnableProject[]> continuation);
}
