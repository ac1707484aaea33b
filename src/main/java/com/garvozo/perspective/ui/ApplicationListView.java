package com.garvozo.perspective.ui;

import com.garvozo.perspective.data.GatewayError;
import com.garvozo.perspective.data.model.ApplicationItem;
import com.garvozo.perspective.data.model.Gateway;

public interface ApplicationListView {
    /**
     * The result carries two type arguments, GatewayError first and Gateway second.
     */
    void showGateways(d.b.a<GatewayError, Gateway> result);

    void showApplication(ApplicationItem item);
}
