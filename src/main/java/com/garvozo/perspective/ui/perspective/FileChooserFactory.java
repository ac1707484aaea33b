/*
 * Implements Dagger's Factory for FileChooser by storing one javax.inject.Provider for each
 * constructor argument; the static create method and the constructor take them in the same order.
 * A FileChooser registers with the activity's lifecycle as soon as get() builds it.
 */
package com.garvozo.perspective.ui.perspective;

import androidx.appcompat.app.AppCompatActivity;

import com.garvozo.perspective.ui.barcodescanner.Permissions;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Produces FileChooser instances. The three providers are only resolved when get() runs, never at
 * construction.
 */
public final class FileChooserFactory implements Factory<FileChooser> {
    /**
     * Supplies the activity whose lifecycle and results the chooser uses.
     */
    private final Provider<AppCompatActivity> activityProvider;

    /**
     * The wildcard accepts a provider of any PerspectiveClient implementation.
     */
    private final Provider<? extends PerspectiveClient> perspectiveClientProvider;

    /**
     * Supplies the Permissions asked for the camera permission.
     */
    private final Provider<Permissions> permissionsProvider;

    public FileChooserFactory(Provider<AppCompatActivity> activityProvider,
                              Provider<? extends PerspectiveClient> perspectiveClientProvider,
                              Provider<Permissions> permissionsProvider) {
        this.activityProvider = activityProvider;
        this.perspectiveClientProvider = perspectiveClientProvider;
        this.permissionsProvider = permissionsProvider;
    }

    @Override
    public FileChooser get() {
        // Each call creates a separate FileChooser, with activity, client and permissions passed
        // in its constructor order.
        return new FileChooser(activityProvider.get(), perspectiveClientProvider.get(), permissionsProvider.get());
    }

    public static FileChooserFactory create(Provider<AppCompatActivity> activityProvider,
                                            Provider<? extends PerspectiveClient> perspectiveClientProvider,
                                            Provider<Permissions> permissionsProvider) {
        return new FileChooserFactory(activityProvider, perspectiveClientProvider, permissionsProvider);
    }
}
