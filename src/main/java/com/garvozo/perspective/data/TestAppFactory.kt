/*
 * Builds the fixed debug application, whose gateway is a local http server. The data source uses
 * it to bypass gateway lookup.
 */
package com.garvozo.perspective.data

import com.garvozo.perspective.BuildConfig
import com.garvozo.perspective.data.model.ApplicationItem
import com.garvozo.perspective.data.model.Gateway
import com.garvozo.perspective.shared.model.NodeRole

class TestAppFactory {

    companion object {
        fun createTestApplication() : ApplicationItem {
            // The port comes from the build configuration, and the host is always localhost over
            // plain http. Each call builds a new item.
            val gateway = Gateway(null, "http", "localhost", BuildConfig.TEST_APP_PORT, "ReactApp", NodeRole.Independent)
            return ApplicationItem(
                null, gateway, "TestApp", "",
                "DEBUG ONLY: \n" +
                        " Application that bypasses gateway checks to allow testing against non perspective web apps.")
        }
    }
}
