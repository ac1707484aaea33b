/*
 * Supplies the gateway-organizing screen with one ordered gateway list and saves the order the
 * screen sends back. Loading passes the repository's full list through
 * GatewayOrderStore.loadOrderedGateways. Saving is wired in the init of GatewayListOutput, which
 * subscribes to inputs.gateways as soon as the view model is built. transform gives the caller the
 * Inputs to feed and returns the single output.
 */
package com.garvozo.perspective.ui.organizegateways

import com.garvozo.perspective.data.GatewayOrderStore
import com.garvozo.perspective.data.model.Gateway
import com.garvozo.perspective.data.repo.GatewayRepository
import com.garvozo.perspective.ui.BaseViewModel
import com.garvozo.perspective.ui.settings.SettingsPresenter

import com.jakewharton.rxrelay2.PublishRelay

import io.reactivex.Flowable

class OrganizeGatewaysViewModel(
    val gatewayOrder: GatewayOrderStore,
    val gatewayRepo: GatewayRepository,
    val settingsFlow: SettingsPresenter
) : BaseViewModel<OrganizeGatewaysViewModel.GatewayListInputs, OrganizeGatewaysViewModel.GatewayListOutput>() {

    val inputs = GatewayListInputs()
    /**
     * Declared after inputs because the init of GatewayListOutput reads inputs while this property
     * is being initialized.
     */
    private val output = GatewayListOutput()

    fun transform(inputs: (GatewayListInputs) -> Unit): GatewayListOutput {
        // Repeated calls hand over the same Inputs and return the same output.
        inputs(this.inputs)
        return output
    }

    class GatewayListInputs {

        val gateways: PublishRelay<List<Gateway>> = PublishRelay.create()
    }

    inner class GatewayListOutput {
        /**
         * Only the first ordered list is taken and then cached, so every subscriber gets the same
         * list and later repository emissions never reach this output.
         */
        val gatewayList: Flowable<List<Gateway>> = gatewayRepo.loadAllGateways()
            .flatMap(gatewayOrder::loadOrderedGateways)
            .take(1)
            .cache()

        init {
            // Each list sent on inputs.gateways navigates back and then saves that order. The
            // subscription is held in disposables so it ends with the view model.
            disposables.add(
                inputs.gateways
                    .doOnNext { settingsFlow.navigateBack() }
                    .subscribe(gatewayOrder::saveOrder)
            )
        }
    }
}
