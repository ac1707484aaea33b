/*
 * Declares the contract for the activity-level component. A builder collects the activity,
 * lifecycle owner, application path, web view and app component, and build() returns a component
 * whose inject fills a PerspectiveClientActivity. TestAppClientComponent implements both, and its
 * build() requires all five setters to have been called.
 */
package com.garvozo.perspective.di;

import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;

import com.garvozo.perspective.shared.model.ApplicationPath;
import com.garvozo.perspective.ui.perspective.PerspectiveClientActivity;

/**
 * The same activity component as {@link ActivityComponent}, with setX builder names.
 */
public interface ScopedComponent {

  void inject(PerspectiveClientActivity activity);

  interface ScopedComponentBuilder {

    ScopedComponent build();

    ScopedComponentBuilder setActivity(AppCompatActivity activity);

    ScopedComponentBuilder setLifecycleOwner(LifecycleOwner lifecycleOwner);

    ScopedComponentBuilder setApplicationPath(ApplicationPath applicationPath);

    ScopedComponentBuilder setWebView(WebView webView);

    ScopedComponentBuilder setModule(AppComponentApi appComponentApi);
  }
}
