package com.garvozo.perspective.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/**
 * A CoroutineScope for implementers, in which coroutines started without another context run on
 * Dispatchers.Default.
 */
interface CoroutineScopeHolder : CoroutineScope {

    /**
     * Supplies the default coroutine context for implementers: every implementer gets the same
     * context.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default
}
