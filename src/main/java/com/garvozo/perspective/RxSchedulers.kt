/*
 * Holds the four RxJava schedulers the app uses. The secondary constructor wraps the executors of
 * an AppExecutors as schedulers.
 */
package com.garvozo.perspective

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

open class RxSchedulers constructor(
        val background: Scheduler,
        val diskIO: Scheduler,
        private val networkIO: Scheduler,
        val mainThread: Scheduler
) {
    /**
     * Schedulers.from runs work on each executor's threads, while newThread starts a fresh thread
     * for each worker.
     */
    constructor(appExecutors: AppExecutors) : this(
            background = Schedulers.newThread(),
            diskIO = Schedulers.from(appExecutors.diskIO()),
            networkIO = Schedulers.from(appExecutors.networkIO()),
            mainThread = Schedulers.from(appExecutors.mainThread())
    )
}
