/*
 * Declares a client-scoped component that exposes a view model factory and gateway info and
 * runnable project APIs, and is built from a gateway path and an app component.
 */
package com.garvozo.perspective.di;

import com.garvozo.perspective.data.GatewayInfoApi;
import com.garvozo.perspective.data.RunnableProjectApi;
import com.garvozo.perspective.shared.model.GatewayPath;
import com.garvozo.perspective.ui.GatewayViewModelFactory;

public interface ClientComponent {
  GatewayViewModelFactory getViewModelFactory();

  RunnableProjectApi getRunnableProjectApi();

  GatewayInfoApi getGatewayInfoApi();

  /**
   * Each setter returns a Builder, so calls can be chained before build().
   */
  interface Builder {
    Builder gatewayPath(GatewayPath gatewayPath);

    Builder appComponent(AppComponentApi projectModule);

    ClientComponent build();
  }
}
