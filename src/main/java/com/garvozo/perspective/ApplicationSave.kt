/*
 * Creates and stores an application record for a gateway path. A helper from the factory saves the
 * gateway first. The gateway's applications are then searched by project name for an existing
 * item, and a new item is built when none is found. The chosen item goes to the repository.
 */
package com.garvozo.perspective

import com.garvozo.perspective.data.GatewayService
import com.garvozo.perspective.data.model.ApplicationItem
import com.garvozo.perspective.data.repo.ApplicationsRepository
import com.garvozo.perspective.shared.model.GatewayPath
import kotlinx.coroutines.withTimeoutOrNull

class ApplicationSave(
    private val appRepo: ApplicationsRepository,
    private val gatewayService: GatewayService,
    private val gatewayHelperFactory: GatewayHelperFactory
) {
    suspend fun newApp(path: GatewayPath, name: String): ApplicationItem {
        val helper = gatewayHelperFactory.newHelper(path)
        // save returns a pair: the gateway first, then its id.
        val result = helper.save()
        val gateway = result.first
        val gatewayId = result.second
        // The result is a fresh ApplicationItem with this gateway and name in three cases: the
        // fetch takes over 3000 ms, it returns null, or no project name matches.
        var app = withTimeoutOrNull(3000) {
            val apps = gatewayService.fetchGatewayApplications(gateway)
            apps?.firstOrNull { it.projectName == name }
        } ?: ApplicationItem(gateway = gateway, projectName = name)
        // Saved under the gatewayId returned by save.
        return appRepo.saveApplication(gatewayId, app)
    }

    companion object
}
