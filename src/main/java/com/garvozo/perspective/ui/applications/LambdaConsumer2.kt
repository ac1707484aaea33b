package com.garvozo.perspective.ui.applications

import io.reactivex.functions.Consumer

private class LambdaConsumer2<T>(private val callback: (T) -> Unit) : Consumer<T> {
    override fun accept(t: T) = callback(t)
}
