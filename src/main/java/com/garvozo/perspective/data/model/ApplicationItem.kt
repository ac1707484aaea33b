/*
 * Describes one project on a Gateway and derives what the app shows for it. displayTitle and
 * imageUrl are computed once at construction, so copy() recomputes them from the new fields.
 */
package com.garvozo.perspective.data.model

import com.garvozo.perspective.shared.model.ApplicationPath
import com.garvozo.perspective.util.extensions.nullBlank

data class ApplicationItem(
    val metaId: Long? = null,

    val gateway: Gateway,

    val projectName: String,

    val title: String = "",

    val description: String = "",

    val favorite: Boolean = false,

    val alias: String = "",

    val imagePath: String = "",
) {

    /**
     * Alias beats title, and title beats projectName; each is skipped when nullBlank yields
     * null.
     */
    val displayTitle: String = alias.nullBlank() ?: title.nullBlank() ?: projectName

    /**
     * Plain concatenation adds no separator between the gateway URL and imagePath; an empty
     * imagePath gives null instead of a bare gateway URL.
     */
    val imageUrl: String? = if (imagePath.isNotEmpty()) gateway.path.url + imagePath else null

    // Built anew on every access
    val path: ApplicationPath
        get() = ApplicationPath(
            gatewayPath = gateway.path,
            projectName = projectName,
            title = displayTitle
        )

    companion object {
        fun sortByDisplayName(apps: List<ApplicationItem>): List<ApplicationItem> {
            // String order is case-sensitive, so "Zeta" sorts before "alpha"; equal titles keep
            // their input order.
            return apps.sortedBy { it.displayTitle }
        }
    }
}
