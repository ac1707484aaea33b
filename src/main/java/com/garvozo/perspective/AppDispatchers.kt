/*
 * Bundles four coroutine dispatchers, one each for background, disk, network and main-thread work.
 */
package com.garvozo.perspective

import kotlinx.coroutines.CoroutineDispatcher

class AppDispatchers(
    val background: CoroutineDispatcher,
    val diskIO: CoroutineDispatcher,
    val networkIO: CoroutineDispatcher,
    val mainThread: CoroutineDispatcher
)
