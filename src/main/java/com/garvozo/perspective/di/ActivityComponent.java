/*
 * Declares the per-screen injection contract: a Builder collects the activity, its lifecycle
 * owner, the application path, a WebView and the app-wide component, and the component it builds
 * fills a PerspectiveClientActivity through inject.
 */
package com.garvozo.perspective.di;

import android.webkit.WebView;

import com.garvozo.perspective.shared.model.ApplicationPath;
import com.garvozo.perspective.ui.perspective.PerspectiveClientActivity;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;

/**
 * Injects a {@link PerspectiveClientActivity}; its builder takes the runtime dependencies.
 */
public interface ActivityComponent {

  /**
   * inject returns nothing; the activity's injected members are the only place the results land.
   */
  void inject(PerspectiveClientActivity activity);

  /**
   * Setters return the builder for chaining; build() comes last, after the instances it needs have
   * been set.
   */
  interface Builder {

    ActivityComponent build();

    Builder activity(AppCompatActivity activity);

    Builder lifecycleOwner(LifecycleOwner lifecycleOwner);

    Builder applicationPath(ApplicationPath applicationPath);

    Builder webView(WebView webView);

    /**
     * Brings the app-wide bindings of AppComponentApi into this component.
     */
    Builder appComponent(AppComponentApi appComponentApi);
  }
}
