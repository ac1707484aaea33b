/*
 * Passes each consumed value on to a handler lambda.
 */
package com.garvozo.perspective.ui.gatewayadd

import io.reactivex.functions.Consumer

internal class SubscriptionConsumer(private val handler: (Any) -> Unit) : Consumer<Any> {
    override fun accept(t: Any) = handler(t)
}
