/*
 * Wraps a lambda over a nullable value as an RxJava Consumer, handing each accepted value straight
 * to it.
 */
package com.garvozo.perspective.ui.barcodescanner

import io.reactivex.functions.Consumer

internal class ActionConsumer(private val action: (Any?) -> Unit) : Consumer<Any?> {
    override fun accept(value: Any?) {
        action(value)
    }
}
