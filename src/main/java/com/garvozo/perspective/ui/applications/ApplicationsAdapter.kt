/*
 * Shows ApplicationGroup rows in a RecyclerView with sticky section headers and publishes user
 * taps as Rx streams. accept builds the group's rows and section map, diffs the new rows against
 * the current ones and dispatches the changes, or refreshes everything when nothing was shown yet.
 * Cell callbacks look items up by position in the current rows when they fire. The sticky-header
 * callbacks reuse the normal create and bind paths.
 */
package com.garvozo.perspective.ui.applications

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garvozo.perspective.data.model.ApplicationItem
import com.garvozo.perspective.data.model.Gateway
import com.garvozo.perspective.ui.StickyHeaderDecoration
import com.garvozo.perspective.ui.cells.ApplicationCellHolder
import com.garvozo.perspective.ui.cells.GatewayHeaderHolder
import com.garvozo.perspective.ui.cells.GatewayHolder
import com.garvozo.perspectiveapp.R
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

class ApplicationsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        Consumer<ApplicationGroup>,
        StickyHeaderDecoration.StickyHeaderAdapter {

    companion object {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = rows[position]
        // Application cells get lookups by position that are resolved against rows when called,
        // and get the menu callback only when not compact, so compact mode is read at bind time.
        when (item) {
            is Row.ApplicationInfo -> {
                (holder as ApplicationCellHolder).bind(
                        { (rows[it] as Row.ApplicationInfo).item },
                        { appTaps.onNext((rows[it] as Row.ApplicationInfo).item) },
                        if (!compact) menuTaps::onNext else null
                )
            }

            is Row.GatewayHeader -> (holder as GatewayHolder).bind(item.gateway, gatewayTaps::onNext)

            is Row.FavoriteHeader -> (holder as GatewayHeaderHolder).setTitle(R.string.favorites)
        }
    }

    /**
     * Only gateway headers count as sticky headers; a favorites header or an out-of-range position
     * gives false.
     */
    override fun isHeader(position: Int) = rows.getOrNull(position) is Row.GatewayHeader

    override fun getItemCount() = rows.size

    override fun bindHeaderView(viewHolder: RecyclerView.ViewHolder, position: Int): View {
        onBindViewHolder(viewHolder, position)
        return viewHolder.itemView
    }

    /**
     * Returns the start row of the last section starting at or before position, walking the values
     * in insertion order, which buildRows makes ascending. With starts {0, 3}, position 4 gives 3
     * and position 2 gives 0; an empty map gives 0.
     */
    override fun getHeaderId(position: Int): Int {
        var section = 0
        sectionIndices.values.forEach {
            if (it > position) {
                return section
            }
            section = it
        }

        return section
    }

    override fun createHeaderViewHolder(parent: ViewGroup, position: Int) =
            onCreateViewHolder(parent, getItemViewType(position))

    /**
     * These numbers must match the cases in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int = when (rows[position]) {
        is Row.GatewayHeader -> 0
        is Row.ApplicationInfo -> 1
        is Row.FavoriteHeader -> 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> GatewayHolder.create(parent)
            1 -> ApplicationCellHolder.create(parent)
            2 -> GatewayHeaderHolder.create(parent)
            else -> throw IllegalArgumentException("Unknown cell type")
        }
    }

    fun setCompact(compact: Boolean) {
        this.compact = compact
    }

    /**
     * position is the row's index in the list before the update, and favorite is the new value.
     */
    class FavoriteChange(val position: Int, val favorite: Boolean)

    private var compact: Boolean = false
    private var rows = emptyList<Row>()

    private val appTaps = PublishSubject.create<ApplicationItem>()
    private val menuTaps = PublishSubject.create<AppTapEvent>()
    private val gatewayTaps = PublishSubject.create<Gateway>()
    private val favoriteChanges = PublishRelay.create<FavoriteChange>()

    private var sectionIndices: Map<String, Int> = emptyMap()

    /**
     * Fires when a cell is tapped. ApplicationCell taps are distinct from
     * [menuTaps], which fire when the user selects an option from the popup menu.
     */
    val appTapFlow: Observable<ApplicationItem> = appTaps

    /**
     * Fires whenever the user has changed their favorite status.
     */
    val favoriteChangeFlow: Observable<FavoriteChange> = favoriteChanges

    /**
     * Fires when the user opens the menu for any cell and makes a selection.
     */
    val menuTapFlow: Observable<AppTapEvent> = menuTaps

    /**
     * Fires with the gateway of a tapped gateway header.
     */
    val gatewayTapFlow: Observable<Gateway> = gatewayTaps

    /**
     * Submit a new group of applications, diffing its rows against the current ones
     */
    override fun accept(appGroup: ApplicationGroup) {
        // Must run before sectionIndices is read, because GatewayGroup fills that map while
        // building rows.
        val newRows = appGroup.buildRows()
        sectionIndices = appGroup.sectionIndices
        // Computed while rows still holds the old list, since both callbacks index into it; rows
        // is replaced only afterwards, before the updates are dispatched.
        val diffs = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getNewListSize(): Int = newRows.size

            override fun getOldListSize(): Int = rows.size

            // Rows that differ only in the favorite flag count as unchanged, so the cell isn't
            // rebound. A FavoriteChange is emitted instead, during the diff itself.
            override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
                val oldThing = rows[oldPosition]
                val newThing = newRows[newPosition]

                // if content is the same, avoid doing the favorite change stuff
                return oldThing == newThing || toggleFavorite(oldThing, newThing, oldPosition)
            }

            // Identity is the gateway for headers and gateway plus project name for applications.
            // Favorites headers never match, so they are removed and reinserted.
            override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean {
                val oldItem = rows[oldPosition]
                val newItem = newRows[newPosition]

                return if (oldItem is Row.GatewayHeader && newItem is Row.GatewayHeader) {
                    oldItem.gateway == newItem.gateway
                } else if (oldItem is Row.ApplicationInfo && newItem is Row.ApplicationInfo) {
                    oldItem.item.gateway == newItem.item.gateway &&
                            oldItem.item.projectName == newItem.item.projectName
                } else {
                    false
                }
            }
        })

        // When nothing was shown before, a full refresh is used instead of dispatching the diff.
        val notifyAll = rows.isEmpty()

        rows = newRows

        if (notifyAll) {
            notifyDataSetChanged()
        } else {
            diffs.dispatchUpdatesTo(this)
        }
    }

    private fun toggleFavorite(oldThing: Row, newThing: Row, position: Int): Boolean {
        return if (oldThing is Row.ApplicationInfo && newThing is Row.ApplicationInfo) {
            // Flipping the new item's flag and comparing it with the old one tests that favorite
            // is the only difference: old false and new true match and emit
            // FavoriteChange(position, true).
            val comparison = newThing.item.copy(favorite = !newThing.item.favorite)
            val areTheSame = oldThing.item == comparison
            if (areTheSame) {
                favoriteChanges.accept(FavoriteChange(position, newThing.item.favorite))
            }

            areTheSame
        } else {
            false
        }
    }

    /**
     * Data classes, so the diff's equality checks compare contents.
     */
    sealed class Row {
        data class GatewayHeader(val gateway: Gateway) : Row()
        data class FavoriteHeader(val title: String) : Row()
        data class ApplicationInfo(val item: ApplicationItem) : Row()
    }

    class AppTapEvent(val view: View, val item: ApplicationItem)
}
