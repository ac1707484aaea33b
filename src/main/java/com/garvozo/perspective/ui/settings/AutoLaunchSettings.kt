/*
 * Presents the auto-launch setting as reactive outputs and writes user toggles back to the
 * AutoLaunch store. Callers pass connect a block that runs against the input relays, and they get
 * the single outputs object back. The outputs are built once, at construction, and subscribe to
 * the inputs then, adding those subscriptions to the inherited disposables.
 */
package com.garvozo.perspective.ui.settings

import com.garvozo.perspective.data.AutoLaunch
import com.garvozo.perspective.ui.BaseViewModel
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

class AutoLaunchSettings(val autoLaunch: AutoLaunch) :
    BaseViewModel<AutoLaunchSettings.AutoLaunchInputs, AutoLaunchSettings.AutoLaunchOutputs>() {

    val inputs = AutoLaunchInputs()
    /**
     * Declared after inputs because the outputs init block subscribes to inputs' relays, and
     * swapping the two would read inputs before it is set.
     */
    private val outputs = AutoLaunchOutputs()

    fun connect(inputs: AutoLaunchInputs.() -> Unit): AutoLaunchOutputs {
        this.inputs.run(inputs)

        return outputs
    }

    class AutoLaunchInputs {

        val events: PublishRelay<Any> = PublishRelay.create()

        val enabled: PublishRelay<Boolean> = PublishRelay.create()
    }

    /**
     * Yields true only when auto-launch is enabled and the last app state is Launch; for example,
     * enabled true with any other state yields false.
     */
    private object EnabledAppCombiner : BiFunction<Boolean, AutoLaunch.AutoLaunchState, Boolean> {
        override fun apply(enabled: Boolean, app: AutoLaunch.AutoLaunchState): Boolean {
            return enabled && (app is AutoLaunch.AutoLaunchState.Launch)
        }
    }

    inner class AutoLaunchOutputs {

        val enabledOnce: Flowable<Boolean>
        val app: Flowable<AutoLaunch.AutoLaunchState>

        val autoLaunchEnabled: Flowable<Boolean>

        val locked: Flowable<Boolean>

        init {
            // The first value combines both sources. Later values are the raw enabled flag with
            // its first emission skipped, so that emission is not sent twice. replay(1) hands the
            // latest value to late subscribers.
            val auto = Flowable.concat(
                Flowable.combineLatest(
                    autoLaunch.observeEnabled(),
                    autoLaunch.observeLastApp(),
                    EnabledAppCombiner).take(1L),
                autoLaunch.observeEnabled().skip(1L)
            ).replay(1)

            val subscriptions = SubscriptionCollector(disposables)

            // Connects on the first subscriber and hands the connection's Disposable to the
            // collector, so it is disposed along with the rest.
            autoLaunchEnabled = auto.autoConnect(1, FunctionConsumer(subscriptions::collect))

            locked = autoLaunch.observeLocked()
            enabledOnce = autoLaunchEnabled.take(1L)

            app = autoLaunch.observeLastApp()

            disposables.addAll(
                inputs.events.subscribe(),
                inputs.enabled.distinctUntilChanged().subscribe(FunctionConsumer(EnabledSetter(autoLaunch)::applyEnabled))
            )
        }

        internal inner class SubscriptionCollector(private val disposables: CompositeDisposable) {
            fun collect(d: Disposable) {
                disposables.add(d)
            }
        }

        internal inner class EnabledSetter(private val store: AutoLaunch) {
            fun applyEnabled(value: Boolean) {
                store.saveEnabled(value)
            }
        }
    }
}
