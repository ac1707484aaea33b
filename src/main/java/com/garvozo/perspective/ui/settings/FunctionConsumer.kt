/*
 * Forwards each accepted value to the wrapped function, and whatever the function throws
 * propagates out of accept.
 */
package com.garvozo.perspective.ui.settings

import io.reactivex.functions.Consumer

/**
 * Lets a Kotlin function or method reference be passed where an RxJava Consumer is expected.
 */
internal class FunctionConsumer<T>(private val function: (T) -> Unit) : Consumer<T> {

    override fun accept(o: T) {
        function.invoke(o)
    }
}
