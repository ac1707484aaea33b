/*
 * Builds the outputs for picking an application: the gateway list is put in stored order, each
 * gateway's applications are loaded and joined into one list, and that list is published as a
 * single gateway group. Callers wire the tap relay through configure and get the shared outputs
 * back.
 */
package com.garvozo.perspective.ui.settings

import com.garvozo.perspective.data.GatewayOrderStore
import com.garvozo.perspective.data.model.ApplicationItem
import com.garvozo.perspective.data.model.Gateway
import com.garvozo.perspective.data.repo.ApplicationsRepository
import com.garvozo.perspective.data.repo.GatewayRepository
import com.garvozo.perspective.ui.BaseViewModel
import com.garvozo.perspective.ui.applications.ApplicationGroup
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

class AppSelectViewModel(
    val appRepo: ApplicationsRepository,
    val gatewayRepo: GatewayRepository,
    val gatewayOrder: GatewayOrderStore
) : BaseViewModel<AppSelectViewModel.Inputs, AppSelectViewModel.Outputs>() {

    class Inputs {
        val applicationTap: PublishRelay<ApplicationItem> = PublishRelay.create()
    }

    /**
     * This must be initialized before outputs, because Outputs reads inputs.applicationTap while
     * it is being constructed.
     */
    private val inputs = Inputs()
    private val outputs = Outputs()

    fun configure(inputs: (Inputs) -> Unit): Outputs {
        inputs(this.inputs)
        return outputs
    }

    inner class Outputs {
        /**
         * switchMap drops the previous ordering and loading whenever a new gateway list arrives.
         * replay(1) with autoConnect(1) starts the chain on the first subscriber, gives the last
         * group to later subscribers and registers the connection in disposables.
         */
        val appGroup: Flowable<ApplicationGroup> = gatewayRepo.loadAllGateways()
            .switchMap(gatewayOrder::loadOrderedGateways)
            .switchMap(this::groupAppsByGateway)
            .map<ApplicationGroup> { ApplicationGroup.GatewayGroup(it) }
            .replay(1)
            .autoConnect(1, disposables::add)

        val selectedApp: Flowable<ApplicationItem> = inputs.applicationTap.toFlowable(BackpressureStrategy.LATEST)

        val appsEmpty: Flowable<Boolean> = appGroup.map { it.empty }

        // Merges the application lists of all gateways into a single list
        private fun groupAppsByGateway(gateways: List<Gateway>): Flowable<List<ApplicationItem>> =
            if (gateways.isEmpty()) {
                // combineLatest over no sources completes without emitting, so an empty list is
                // emitted explicitly when there are no gateways.
                Flowable.just(emptyList())
            } else {
                Flowable.combineLatest(
                    gateways.asSequence()
                        .map { it.id }
                        .map(appRepo::listApplications)
                        .toList()
                ) {
                    // Lists are appended in gateway order, so gateway A with 2 apps and gateway B
                    // with 3 give 5 items with A's apps first. Nothing is emitted until every
                    // gateway has produced a list.
                    val apps = ArrayList<ApplicationItem>()
                    it.forEach { group -> apps.addAll(group as List<ApplicationItem>) }
                    apps
                }
            }
    }

}
