/*
 * Wraps a Kotlin lambda as an RxJava Consumer, so a plain function can be passed wherever a
 * Consumer is required.
 */
package com.garvozo.perspective.ui.settings

import io.reactivex.functions.Consumer

class ActionConsumer<T>(private val function: (T) -> Unit) : Consumer<T> {
    override fun accept(t: T) = function(t)
}
