/*
 * Persists a gateway order in settings as a comma-separated id string and reapplies it to gateway
 * lists. Saving writes ids in list order, and loading maps each emitted setting value to the given
 * gateways sorted by stored position.
 */
package com.garvozo.perspective.data

import com.garvozo.perspective.data.model.Gateway
import com.garvozo.perspective.data.repo.SettingsRepository
import io.reactivex.Flowable
import io.reactivex.functions.Function

/**
 * Stores the order of gateways.
 */
class GatewayOrderStore(private val settings: SettingsRepository) {

    fun loadOrderedGateways(gateways: List<Gateway>): Flowable<List<Gateway>> {
        return settings.observeSetting(PreferenceSetting.GatewayOrderSetting)
            .map(OrderListMapper(gateways))
    }

    fun saveOrder(gateways: List<Gateway>) {
        // Gateways with a null id are skipped, so ids 3, null, 7 save as 3,7 once the trailing
        // comma is removed.
        val str = gateways
            .map { it.id }
            .fold(StringBuilder()) { buf, id ->
                if (id != null) {
                    buf.append(id)
                    buf.append(",")
                }
                buf
            }
            .removeSuffix(",")
            .toString()

        settings.save(PreferenceSetting.GatewayOrderSetting, str)
    }

    private class OrderListMapper(private val gateways: List<Gateway>) : Function<String, List<Gateway>> {
        override fun apply(orderList: String): List<Gateway> {
            val orderMap = mutableMapOf<Long, Int>()

            // Each id maps to its position, and a non-numeric entry makes toLong throw.
            if (orderList.isNotBlank()) {
                orderList
                    .split(",")
                    .mapIndexed { index, id ->
                        orderMap[id.toLong()] = index
                    }
            }

            return gateways.sortedWith(OrderComparator(orderMap))
        }

        class OrderComparator(val order: Map<Long, Int>): Comparator<Gateway> {
            override fun compare(o1: Gateway?, o2: Gateway?): Int {
                // Gateways absent from the stored order get null, which compareValues sorts before
                // any position, and the stable sort keeps their relative order.
                return compareValues(order[o1!!.id], order[o2!!.id])
            }

        }

    }
}
