package com.garvozo.perspective.ui.perspective;

import androidx.appcompat.app.c_2;
import androidx.lifecycle.g_2;

import com.garvozo.perspective.ui.perspective.action.ActionEmitter;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Produces NFCReader. The activity, lifecycle and action emitter are resolved on each get() call,
 * not at construction.
 */
public final class NfcReaderFactory implements Factory<NFCReader> {
    private final Provider<c_2> activityProvider;

    private final Provider<g_2> lifecycleProvider;

    private final Provider<ActionEmitter> actionEmitterProvider;

    public NfcReaderFactory(Provider<c_2> activityProvider, Provider<g_2> lifecycleProvider,
                            Provider<ActionEmitter> actionEmitterProvider) {
        this.activityProvider = activityProvider;
        this.lifecycleProvider = lifecycleProvider;
        this.actionEmitterProvider = actionEmitterProvider;
    }

    @Override
    public NFCReader get() {
        // Each call creates a new NFCReader, so repeated calls never share one reader.
        return new NFCReader(activityProvider.get(), lifecycleProvider.get(), actionEmitterProvider.get());
    }

    public static NfcReaderFactory create(Provider<c_2> activityProvider,
                                          Provider<g_2> lifecycleProvider,
                                          Provider<ActionEmitter> actionEmitterProvider) {
        return new NfcReaderFactory(activityProvider, lifecycleProvider, actionEmitterProvider);
    }
}
