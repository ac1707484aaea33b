/*
 * Creates NFCReader instances from an activity, a lifecycle owner and an action emitter, each
 * obtained from its provider when get() runs. The reader receives the owner's Lifecycle rather
 * than the owner itself, read at the moment the reader is built. create() is a static alternative
 * to the constructor.
 */
package com.garvozo.perspective.ui.perspective;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;

import com.garvozo.perspective.ui.perspective.action.ActionEmitter;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class NfcReaderFactory implements Factory<NFCReader> {
    private final Provider<AppCompatActivity> activityProvider;

    private final Provider<LifecycleOwner> lifecycleProvider;

    private final Provider<ActionEmitter> actionEmitterProvider;

    public NfcReaderFactory(Provider<AppCompatActivity> activityProvider, Provider<LifecycleOwner> lifecycleProvider,
                            Provider<ActionEmitter> actionEmitterProvider) {
        this.activityProvider = activityProvider;
        this.lifecycleProvider = lifecycleProvider;
        this.actionEmitterProvider = actionEmitterProvider;
    }

    /**
     * The lifecycle provider must return a non-null owner here, because getLifecycle() is called
     * on it straight away; a new reader is built on every call.
     */
    @Override
    public NFCReader get() {
        return new NFCReader(activityProvider.get(), lifecycleProvider.get().getLifecycle(), actionEmitterProvider.get());
    }

    public static NfcReaderFactory create(Provider<AppCompatActivity> activityProvider,
                                          Provider<LifecycleOwner> lifecycleProvider,
                                          Provider<ActionEmitter> actionEmitterProvider) {
        return new NfcReaderFactory(activityProvider, lifecycleProvider, actionEmitterProvider);
    }
}
