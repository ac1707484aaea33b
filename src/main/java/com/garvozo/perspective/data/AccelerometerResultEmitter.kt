/*
 * Turns each accelerometer action from the shared action stream into sensor sampling and wraps the
 * readings as that action's result. Actions are switch-mapped, so a new one cancels the sampling
 * for the previous action, and the config's duration picks per-sample or batched results.
 */
package com.garvozo.perspective.data

import com.garvozo.perspective.RxSchedulers
import com.garvozo.perspective.ui.perspective.action.AccelerometerClientAction
import com.garvozo.perspective.ui.perspective.action.AccelerometerData
import com.garvozo.perspective.ui.perspective.action.ActionEmitter
import com.garvozo.perspective.ui.perspective.action.ClientAction
import com.garvozo.perspective.ui.perspective.action.ResultEmitter
import com.garvozo.perspective.ui.perspective.action.action
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit

class AccelerometerResultEmitter(
    private val provider: AccelerometerSource,
    private val scheduler: RxSchedulers,

    actionEmitter: ActionEmitter,
) : ResultEmitter {

    override val resultReady = actionEmitter.action<AccelerometerClientAction>()
        .switchMap(::startSampling)

    private fun startSampling(action: AccelerometerClientAction): Flowable<ClientAction.Result<*, *>> {
        // a negative duration emits nothing, 0 streams each sample until unsub, a positive duration packages the values in a List on timeout
        val duration = action.config.duration
        // Nothing is registered yet, because the sensor is attached only on subscription, so the
        // negative case never touches it.
        val samples = provider.observeSamples(action.config.sampleRate)

        return when {
            duration < 0L -> Flowable.empty()
            duration == 0L -> samples.map { createResult(action, listOf(it)) }
            else -> {
                // With a duration of 500, samples gathered over 500 ms on the background scheduler
                // become one result, and a missing sensor yields an empty list.
                samples
                    .takeUntil(Flowable.timer(duration, TimeUnit.MILLISECONDS, scheduler.background))
                    .toList()
                    .map { createResult(action, it) }
                    .toFlowable()
            }
        }
    }

    private fun createResult(action: AccelerometerClientAction, list: List<AccelerometerData>): ClientAction.Result<*, *> = action.createResult(AccelerometerClientAction.Data(list))

}
