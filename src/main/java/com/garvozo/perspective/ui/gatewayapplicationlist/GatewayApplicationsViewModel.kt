/*
 * Builds the list screen for one gateway's applications and turns taps on it into saved apps. The
 * gateway comes from the local repository, or from the gateway service if it is not stored
 * locally. Its applications are fetched, sorted, and checked against the locally saved ones to
 * build adapter rows. Callers push taps into Inputs and read results from Outputs; saved rows go
 * to one stream and unsaved ones start a save.
 */
package com.garvozo.perspective.ui.gatewayapplicationlist

import arrow.core.orNull
import com.garvozo.perspective.ApplicationSave
import com.garvozo.perspective.data.GatewayService
import com.garvozo.perspective.data.model.ApplicationItem
import com.garvozo.perspective.data.model.Gateway
import com.garvozo.perspective.data.repo.ApplicationsRepository
import com.garvozo.perspective.data.repo.GatewayRepository
import com.garvozo.perspective.shared.model.GatewayPath
import com.garvozo.perspective.ui.BaseViewModel
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Flowable
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.rxMaybe
import kotlinx.coroutines.rx2.rxSingle

class GatewayApplicationsViewModel(
    private val gatewayPath: GatewayPath,
    private val gatewayRepo: GatewayRepository,
    private val applicationsRepo: ApplicationsRepository,
    private val gatewayService: GatewayService,
    private val applicationSave: ApplicationSave
) : BaseViewModel<GatewayApplicationsViewModel.Inputs, GatewayApplicationsViewModel.Outputs>() {

    val inputs = Inputs()
    /**
     * Outputs reads inputs.clientTaps while it is built, so inputs must be set up before this line
     * runs.
     */
    private val output = Outputs()

    /**
     * The callback gets the inputs before the outputs come back, so taps can be wired up before
     * anyone subscribes.
     */
    fun bind(inputs: (Inputs) -> Unit): Outputs {
        inputs(this.inputs)
        return output
    }

    /**
     * onDisk is worked out once when the rows are built, and it decides which tap stream an item
     * goes to.
     */
    data class Item(val app: ApplicationItem, val onDisk: Boolean)

    inner class Outputs {

        /**
         * Taps on saved apps emit here, and taps on unsaved ones go to addedApps.
         */
        val alreadyAddedTaps: Observable<Unit> = inputs.clientTaps.filter { it.onDisk }.map { }

        /**
         * Shared by noProjects and projectList: replay(1) gives late subscribers the last list,
         * and autoConnect connects once on the first subscriber, with the connection held in
         * disposables. A gateway not on disk, or a failed repo load, falls back to fetching the gateway. Any error while
         * fetching or matching apps becomes an empty list.
         */
        private val projects: Flowable<List<GatewayApplicationsAdapter.Row>> = gatewayRepo.load(gatewayPath)
            .onErrorComplete()
            .switchIfEmpty(
                rxMaybe(Dispatchers.IO) { gatewayService.fetchGateway(gatewayPath).orNull() }
            )
            .flatMapPublisher { gateway ->
                rxSingle(Dispatchers.IO) {
                    // A null result counts as no applications, so noProjects emits true.
                    gatewayService.fetchGatewayApplications(gateway) ?: emptyList()
                }
                    .map(ApplicationItem.Companion::sortByDisplayName)
                    .flatMapPublisher { list ->
                        loadProjects(gateway, list)
                    }
                    .onErrorReturnItem(emptyList())
            }
            .replay(1)
            .autoConnect(1, disposables::add)

        /**
         * With no apps there is no header row either; otherwise one header comes before one row
         * per app, so 3 apps give 4 rows.
         */
        private fun loadProjects(gateway: Gateway, apps: List<ApplicationItem>): Flowable<List<GatewayApplicationsAdapter.Row>> {
            return if (apps.isEmpty()) {
                Flowable.just(emptyList())
            } else {
                val header = GatewayApplicationsAdapter.Row.GatewayHeader(gateway)

                applicationsRepo.listApplications(gateway.id)
                    .defaultIfEmpty(emptyList())
                    .take(1)
                    .map { appsOnDisk ->
                        // Mark each gateway app that is already saved locally
                        val appRows = apps.map { app ->
                            val onDisk = appsOnDisk.firstOrNull { appOnDisk ->
                                appOnDisk.projectName == app.projectName
                            } != null

                            GatewayApplicationsAdapter.Row.ClientInfo(
                                Item(
                                    app,
                                    onDisk
                                )
                            )
                        }

                        mutableListOf<GatewayApplicationsAdapter.Row>(header).apply { addAll(appRows) }.toList()
                    }
            }
        }

        /**
         * Must be declared after projects so that it reads a field that has already been set.
         */
        val noProjects: Flowable<Boolean> = projects.map { it.isEmpty() }

        val projectList: Flowable<List<GatewayApplicationsAdapter.Row>> = projects

        val addedApps: Observable<ApplicationItem> = inputs
            .clientTaps
            .filter { !it.onDisk }
            .flatMapSingle {
                rxSingle(Dispatchers.IO) { applicationSave.newApp(gatewayPath, it.app.projectName) }
            }

    }

    class Inputs {
        val clientTaps: PublishRelay<Item> = PublishRelay.create<Item>()
    }
}
