/*
 * Adapts the ActionModule's permissionsHelper method to Dagger's Factory interface. The activity
 * is requested from its provider at each get() and passed straight through the static provide
 * method.
 */
package com.garvozo.perspective.di;

import com.garvozo.perspective.ui.barcodescanner.Permissions;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Supplies Permissions from the module's permissionsHelper, given the activity the provider
 * yields. The activity is requested on every get() and never stored.
 */
public final class PermissionsFactory implements Factory<Permissions> {
  private final ActionModule module;

  private final Provider<AppCompatActivity> activityProvider;

  public PermissionsFactory(ActionModule module, Provider<AppCompatActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public Permissions get() {
    // Asking for the activity on each call ties every Permissions to whatever activity the
    // provider currently yields.
    return providePermissions(module, activityProvider.get());
  }

  public static PermissionsFactory create(ActionModule module, Provider<AppCompatActivity> activityProvider) {
    return new PermissionsFactory(module, activityProvider);
  }

  /**
   * A null from permissionsHelper fails here with the given message rather than being injected.
   */
  public static Permissions providePermissions(ActionModule instance, AppCompatActivity activity) {
    return Preconditions.checkNotNull(instance.permissionsHelper(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
