/*
 * Reusable RxJava transformers, exposed as companion functions for use with compose.
 */
package com.garvozo.perspective.util

import io.reactivex.FlowableTransformer
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.functions.BiFunction

class RxTransformers {

    companion object {
        /** Wraps each value in a [FlaggedValue]; only the first emitted value is flagged true. */
        inline fun <reified T: Any> flagFirst() = FlowableTransformer<T, FlaggedValue<T>> { upstream ->
            var isFirst = true
            // map reads isFirst before doOnNext clears it, so the first item gets true and later
            // items get false. The flag is captured once per transformer application.
            upstream.map { FlaggedValue(it, isFirst) }.doOnNext { isFirst = false }
        }

        /**
         * Replaces each upstream item with the latest value from newStream. Upstream items that
         * arrive before newStream has emitted anything are dropped.
         */
        inline fun <reified T: Any> withLatestFrom(newStream: Observable<T>) = ObservableTransformer<Any, T> { upstream ->
            upstream.withLatestFrom(newStream, BiFunction<Any, T, T> { _, right -> right })
        }
    }
}
