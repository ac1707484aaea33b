package com.garvozo.perspective.di;

import com.garvozo.perspective.ui.barcodescanner.Permissions;

/**
 * Supplies Permissions from the module's providePermissions, given the activity the provider
 * yields. The activity is requested on every get() and never stored.
 */
public final class PermissionsFactory implements f.a.d_2<Permissions> {
  private final ActionModule module;

  private final i.a.a<androidx.appcompat.app.c_2> activityProvider;

  public PermissionsFactory(ActionModule module, i.a.a<androidx.appcompat.app.c_2> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public Permissions get() {
    return providePermissions(module, activityProvider.get());
  }

  public static PermissionsFactory create(ActionModule module, i.a.a<androidx.appcompat.app.c_2> activityProvider) {
    return new PermissionsFactory(module, activityProvider);
  }

  public static Permissions providePermissions(ActionModule instance, androidx.appcompat.app.c_2 activity) {
    return f.a.g_2.c(instance.providePermissions(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
