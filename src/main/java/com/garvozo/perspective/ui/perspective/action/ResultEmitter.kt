/*
 * Declares the single Flowable from which subscribers receive action results as they become ready.
 */
package com.garvozo.perspective.ui.perspective.action

import io.reactivex.Flowable

/**
 * Results are wildcard-typed, so one source carries results of every action type.
 */
interface ResultEmitter {
    val resultReady: Flowable<ClientAction.Result<*, *>>
}
