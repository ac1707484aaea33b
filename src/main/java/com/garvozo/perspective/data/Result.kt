/*
 * Wraps a stream's values as successes and its error as a failure, so unwrapSuccesses can drop the
 * error.
 */
package com.garvozo.perspective.data

import io.reactivex.Flowable

sealed class Result<out T> {

    companion object {

        // Passes on the upstream values and ends quietly instead of propagating an error
        fun <T> unwrapSuccesses(upstream: Flowable<T>): Flowable<T> = upstream
            .map<Result<T>> { Success(it) }
            .onErrorReturn { Failure(it) }
            .flatMap {
                // An upstream error becomes one Failure followed by completion. So 1, 2, then an
                // error yields 1, 2 and then completion.
                when (it) {
                    is Success<T> -> Flowable.just(it)
                    is Failure -> Flowable.empty()
                }
            }
            .map(Success<T>::value)
    }

    class Success<out T> internal constructor(val value: T) : Result<T>()

    class Failure<out T> internal constructor(private val error: Throwable) : Result<T>()
}
