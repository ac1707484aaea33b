/*
 * View contract with two callbacks, one for a gateway lookup result and one for an item to show.
 */
package com.garvozo.perspective.ui;

import com.garvozo.perspective.data.GatewayError;
import com.garvozo.perspective.data.model.ApplicationItem;
import com.garvozo.perspective.data.model.Gateway;

import arrow.core.Either;

public interface ApplicationListView {
    /**
     * The Either holds exactly one side: a GatewayError or the selected Gateway.
     */
    void selectedGateway(Either<GatewayError, Gateway> result);

    void showApplication(ApplicationItem item);
}
