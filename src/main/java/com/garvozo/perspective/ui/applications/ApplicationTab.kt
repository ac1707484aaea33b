/*
 * Defines the fixed set of tabs on the applications screen. Each constant pairs a stable string
 * key, a title resource, a predicate that picks which ApplicationItem rows the tab shows, and its
 * empty-state content. Declaration order is the tab order, because the pager looks tabs up by
 * position in values().
 */
package com.garvozo.perspective.ui.applications

import androidx.annotation.StringRes
import com.garvozo.perspective.data.model.ApplicationItem
import com.garvozo.perspective.ui.EmptyStateView
import com.garvozo.perspectiveapp.R

enum class ApplicationTab(val key: String, @StringRes val titleRes: Int, val filter: (ApplicationItem) -> Boolean, val emptyState: EmptyStateView.Props) {
    All(
        "ALL_TAB",
        R.string.all,
        AllItemsFilter::matches,
        EmptyStateView.Props(
            R.drawable.all_empty_list,
            R.string.no_applications,
            R.string.no_applications_description
        )
    ),
    Favorites(
        "FAVORITES_TAB",
        R.string.favorites,
        FavoritesFilter::matches,
        EmptyStateView.Props(
            R.drawable.favorites_empty_star,
            R.string.no_favorites,
            R.string.no_favorites_desc
        )
    );

    private object FavoritesFilter {
        fun matches(item: ApplicationItem) = item.favorite
    }

    private object AllItemsFilter {
        fun matches(item: ApplicationItem) = true
    }

    companion object {
        fun findByKey(key: String): ApplicationTab {
            // Finds the tab by scanning the constants in order. An unknown key throws
            // IllegalArgumentException; it never falls back to All.
            return values().find { it.key == key } ?: throw IllegalArgumentException("Unknown tab")
        }
    }
}
