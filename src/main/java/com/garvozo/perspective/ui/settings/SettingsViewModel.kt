/*
 * Builds the settings screen's state and button handling once, at construction. Two streams
 * derived from AutoLaunch are replayed, so a late subscriber still gets the latest value; they
 * connect on the first subscription, and their connection goes into disposables. Bindings
 * subscribes the five Unit relays in Inputs as soon as the view model exists, and each relay calls
 * one SettingsPresenter navigation method. bind only hands the caller those relays and returns the
 * same Bindings.
 */
package com.garvozo.perspective.ui.settings

import com.garvozo.perspective.data.AutoLaunch
import com.garvozo.perspective.ui.BaseViewModel
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

/**
 * Exposes two replayed state streams and forwards five button relays to SettingsPresenter
 * navigation.
 */
class SettingsViewModel(
        autoLaunch: AutoLaunch,
        private val settingsFlow: SettingsPresenter
) : BaseViewModel<SettingsViewModel.Inputs, SettingsViewModel.Bindings>() {

    /**
     * Must be declared before bindings: Bindings' init subscribes to these relays while the object
     * is being built.
     */
    val inputs = Inputs()

    private val bindings = Bindings()

    val startupAppFlag: Observable<Boolean>
    val appTitle: Observable<String>

    /**
     * replay(1).autoConnect(1) connects upstream on the first subscriber and does not disconnect
     * when subscribers leave, so the AutoLaunch subscriptions last until disposables is disposed.
     */
    init {
        // True only when enabled with a Launch state; a Skip maps to false. Both settings are
        // followed, so the row changes when auto-launch is set up.
        val startupApp = Flowable.combineLatest(autoLaunch.observeEnabled(), autoLaunch.observeLastApp(),
                BiFunction<Boolean, AutoLaunch.AutoLaunchState, Boolean> { enabled, app ->
            enabled && app is AutoLaunch.AutoLaunchState.Launch
        }).toObservable().replay(1).autoConnect(1, disposables::add)

        // combineLatest emits nothing until both settings have emitted once. After that, enabled
        // with Launch gives true, enabled with Skip gives false, and disabled with Launch gives
        // false.
        startupAppFlag = startupApp

        val appTitle = autoLaunch.observeLastApp().map {
            when (it) {
                is AutoLaunch.AutoLaunchState.Skip -> ""
                is AutoLaunch.AutoLaunchState.Launch -> it.app.displayTitle
            }
        }.toObservable().replay(1).autoConnect(1, disposables::add)

        this.appTitle = appTitle
    }

    /**
     * The subscriptions already exist from construction, so repeated bind calls add none; the
     * callback only gets the shared Inputs.
     */
    fun bind(inputs: (Inputs) -> Unit): Bindings {
        inputs(this.inputs)
        return bindings
    }

    inner class Bindings {
        init {
            disposables.addAll(
                    inputs.organizeGatewaysRelay.subscribe {
                        settingsFlow.openOrganizeGateways()
                    },

                    inputs.certificatesRelay.subscribe {
                        settingsFlow.openCertificateList()
                    },

                    inputs.autoLaunchRelay.subscribe {
                        settingsFlow.openAutoLaunch()
                    },

                    inputs.privacyPolicyRelay.subscribe {
                        settingsFlow.openPrivacyPolicy()
                    },

                    inputs.garvoZoRelay.subscribe {
                        settingsFlow.openWebsite()
                    }
            )
        }
    }

    /**
     * An emission only means the button was pressed. As relays, these never complete or error, so
     * the Bindings subscriptions stay active.
     */
    class Inputs {
        val autoLaunchRelay = PublishRelay.create<Unit>()
        val certificatesRelay = PublishRelay.create<Unit>()
        val garvoZoRelay = PublishRelay.create<Unit>()
        val organizeGatewaysRelay = PublishRelay.create<Unit>()
        val privacyPolicyRelay = PublishRelay.create<Unit>()
    }
}
