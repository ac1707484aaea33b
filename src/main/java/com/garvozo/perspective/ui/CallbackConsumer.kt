/*
 * Wraps a lambda as an RxJava Consumer, passing each value straight through.
 */
package com.garvozo.perspective.ui

import io.reactivex.functions.Consumer

class CallbackConsumer(private val callback: (Any?) -> Unit) : Consumer<Any> {
    override fun accept(t: Any?) {
        callback.invoke(t)
    }
}
