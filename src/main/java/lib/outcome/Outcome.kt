package lib.outcome

/**
 * The result of an operation: either a [Success] holding its value or a [Failure] holding its
 * error.
 */
sealed class Outcome<out E, out T> {

    data class Success<out T>(val value: T) : Outcome<Nothing, T>()

    data class Failure<out E>(val error: E) : Outcome<E, Nothing>()

    inline fun <R> map(transform: (T) -> R): Outcome<E, R> = when (this) {
        is Success -> Success(transform(value))
        is Failure -> this
    }

    /**
     * A success becomes a failure holding its value, and a failure a success holding its error.
     */
    fun swap(): Outcome<T, E> = when (this) {
        is Success -> Failure(value)
        is Failure -> Success(error)
    }

    companion object {
        fun <E, T> success(value: T): Outcome<E, T> = Success(value)

        fun <E, T> failure(error: E): Outcome<E, T> = Failure(error)
    }
}

fun <T> T.asSuccess(): Outcome<Nothing, T> = Outcome.Success(this)

fun <E> E.asFailure(): Outcome<E, Nothing> = Outcome.Failure(this)

fun <T> Outcome<*, T>.valueOrNull(): T? = (this as? Outcome.Success)?.value

inline fun <T> Outcome<*, T>.getOrElse(default: () -> T): T = when (this) {
    is Outcome.Success -> value
    is Outcome.Failure -> default()
}
