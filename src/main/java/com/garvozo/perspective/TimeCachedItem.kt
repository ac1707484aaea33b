package com.garvozo.perspective

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class TimeCachedItem<Type>(private val supplier: () -> Deferred<Type>) {

    private val mutex = Mutex()

    /**
     * A null item makes the first get fetch whatever its age.
     */
    private var cache = State<Type?>(
        age = System.currentTimeMillis(),
        item = null
    )

    suspend fun get(ageMillis: Long, default: Type): Type {

        val now = System.currentTimeMillis()

        val current = cache
        // Reads one State reference, so age and item always match.
        if (current.item != null && now - current.age <= ageMillis) {
            return current.item
        }

        return mutex.withLock {

            val locked = cache
            if (locked !== current && locked.item != null) {
                // if we suspended while waiting for the lock, but find that the current value is non-null,
                // something has a value that is at least as new as ours, so lets use it
                return locked.item ?: default
            }

            val freshItem = supplier().await()
            // Stamped with the time taken before waiting for the lock, so the entry counts as
            // slightly older than it is.
            cache = State(
                age = now,
                item = freshItem
            )
            // A null result still makes the next get fetch again.
            return@withLock freshItem ?: default
        }
    }

    // Used to keep item and timestamp in sync
    private data class State<T>(val age: Long, val item: T?)
}
