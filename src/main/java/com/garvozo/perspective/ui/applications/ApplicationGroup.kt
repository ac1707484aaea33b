/*
 * Turns a list of applications into the flat row list the applications adapter shows, plus a map
 * from each section key to the row where that section's header sits. GatewayGroup inserts a header
 * before the first application of each gateway, while FavoritesGroup puts one header on top. Call
 * buildRows before reading sectionIndices, because the gateway map is only filled while rows are
 * built.
 */
package com.garvozo.perspective.ui.applications

import com.garvozo.perspective.data.model.ApplicationItem

sealed class ApplicationGroup(val applications: List<ApplicationItem>) {
    val empty = applications.isEmpty()

    abstract fun buildRows(): List<ApplicationsAdapter.Row>

    abstract val sectionIndices: Map<String, Int>

    class GatewayGroup(applications: List<ApplicationItem>) : ApplicationGroup(applications) {

        private val seenGateways = LinkedHashMap<String, Int>()

        override val sectionIndices
            get() = seenGateways

        override fun buildRows(): List<ApplicationsAdapter.Row> {
            seenGateways.clear()
            if (applications.isEmpty()) return emptyList()

            val rows = mutableListOf<ApplicationsAdapter.Row>()

            applications.forEachIndexed { index, application ->
                val gwAddr = application.gateway.path.url

                if (gwAddr !in seenGateways) {
                    rows += ApplicationsAdapter.Row.GatewayHeader(application.gateway)

                    // Row of the new header is the application's index plus the headers already
                    // inserted: apps A and B on g1 and C on g2 give g1's header at 0 and g2's at
                    // 2+1=3.
                    seenGateways[gwAddr] = index + seenGateways.size
                }

                rows += ApplicationsAdapter.Row.ApplicationInfo(application)
            }

            return rows
        }
    }

    class FavoritesGroup(applications: List<ApplicationItem>) : ApplicationGroup(applications) {
        private val title = "Favorites"

        override fun buildRows(): List<ApplicationsAdapter.Row> {
            if (applications.isEmpty()) return emptyList()

            return listOf<ApplicationsAdapter.Row>(ApplicationsAdapter.Row.FavoriteHeader(title)) +
                    applications.map { ApplicationsAdapter.Row.ApplicationInfo(it) }
        }

        override val sectionIndices: Map<String, Int>
            get() = if (applications.isEmpty()) emptyMap() else mapOf(title to 0)
    }
}
