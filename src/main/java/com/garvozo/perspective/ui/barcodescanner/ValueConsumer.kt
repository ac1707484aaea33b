/*
 * Wraps a typed lambda as an RxJava Consumer, handing each accepted value straight to it.
 */
package com.garvozo.perspective.ui.barcodescanner

import io.reactivex.functions.Consumer

internal class ValueConsumer<T>(private val action: (T) -> Unit) : Consumer<T> {
    override fun accept(value: T) {
        action(value)
    }
}
