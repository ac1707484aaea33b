/*
 * Feeds a RecyclerView with section headers, gateway cells, a searching row and a no-results
 * footer, and supplies the lookups for sticky headers. New lists arrive through accept, which
 * diffs them against the current rows and dispatches the item changes. Taps on gateway cells and
 * on the rescan footer come back out through gatewayStream and retryStream. Sticky header lookups
 * use header positions recorded from the first list that contained any header.
 */
package com.garvozo.perspective.ui.gatewaylist

import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garvozo.perspective.data.model.Gateway
import com.garvozo.perspective.ui.StickyHeaderDecoration
import com.garvozo.perspective.ui.cells.DiscoverGatewayHolder
import com.garvozo.perspective.ui.cells.DiscoverNoneFoundHolder
import com.garvozo.perspective.ui.cells.GatewayCellHolder
import com.garvozo.perspective.ui.cells.GatewayCellHolder.ProjectState
import com.garvozo.perspective.ui.cells.GatewayHeaderHolder
import com.garvozo.perspective.ui.gatewaylist.GatewayListAdapter.Row.DefaultHeader
import com.garvozo.perspective.ui.gatewaylist.GatewayListAdapter.Row.FooterRow
import com.garvozo.perspective.ui.gatewaylist.GatewayListAdapter.Row.GatewayInfo
import com.garvozo.perspective.ui.gatewaylist.GatewayListAdapter.Row.SearchingRow
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.util.LinkedList

class GatewayListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        Consumer<List<GatewayListAdapter.Row>>, StickyHeaderDecoration.StickyHeaderAdapter {
    /**
     * Each row carries the view type that onCreateViewHolder uses to pick its holder. Data rows
     * compare by value, so a GatewayInfo matches another only if its projectState is equal too.
     */
    sealed class Row(val viewType: Int) {
        data class DefaultHeader(@StringRes val titleRes: Int) : Row(VIEW_TYPE_HEADER)
        data class GatewayInfo(val gateway: Gateway, val projectState: Observable<ProjectState>) : Row(VIEW_TYPE_GATEWAY)
        object SearchingRow : Row(VIEW_TYPE_SEARCHING)
        object FooterRow : Row(VIEW_TYPE_FOOTER)
    }

    private var rows = listOf<Row>()

    private val gatewayRelay = PublishRelay.create<Gateway>()
    /**
     * Exposed as an Observable so that callers can subscribe but cannot push values into the
     * relay.
     */
    val gatewayStream: Observable<Gateway>
        get() = gatewayRelay

    private val retryRelay = PublishRelay.create<Unit>()
    val retryStream: Observable<Unit>
        get() = retryRelay

    /**
     * Filled only while empty, so later lists that place headers elsewhere keep the positions
     * recorded first.
     */
    private val headerPositions = LinkedList<Int>()

    override fun accept(newRows: List<Row>) {
        if (headerPositions.isEmpty()) {
            newRows.forEachIndexed { index, row ->
                if (row is DefaultHeader)
                    headerPositions.add(index)
            }
        }

        // Identity and contents both use row equality, so an edited row is reported as a removal
        // plus an insertion rather than a change.
        val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = areContentsTheSame(oldItemPosition, newItemPosition)
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = rows[oldItemPosition] == newRows[newItemPosition]
            override fun getNewListSize() = newRows.size
            override fun getOldListSize() = rows.size
        })

        // rows must hold the new list before the updates are dispatched, because the RecyclerView
        // then reads counts and binds from it.
        rows = newRows
        diff.dispatchUpdatesTo(this)
    }

    /**
     * Positions past the end return false instead of throwing.
     */
    override fun isHeader(position: Int): Boolean {
        return position < rows.size
                && rows[position] is DefaultHeader
    }

    override fun createHeaderViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return onCreateViewHolder(parent, getItemViewType(viewType))
    }

    override fun bindHeaderView(viewHolder: RecyclerView.ViewHolder, position: Int): View {
        onBindViewHolder(viewHolder, position)
        return viewHolder.itemView
    }

    /**
     * Returns the last recorded header position at or before the given position, or 0 if there is
     * none. With headers at 0 and 5, position 3 gives 0 and position 7 gives 5.
     */
    override fun getHeaderId(position: Int): Int {
        var currentId = 0
        for (headerId in headerPositions) {
            if (headerId > position) {
                return currentId
            }
            currentId = headerId
        }
        return currentId
    }

    override fun getItemCount(): Int {
        return rows.size
    }

    override fun getItemViewType(position: Int): Int {
        return rows[position].viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        // The click lambdas capture this row's gateway, so a tap emits the gateway that was bound
        // at that moment.
        when (row) {
            is DefaultHeader -> (holder as GatewayHeaderHolder).setTitle(row.titleRes)
            is GatewayInfo -> (holder as GatewayCellHolder).bind(
                    row.gateway.displayName,
                    row.projectState
            ) { gatewayRelay.accept(row.gateway) }
            FooterRow -> (holder as DiscoverNoneFoundHolder).bindRescan {
                retryRelay.accept(Unit)
            }
            // The searching holder needs no data.
            SearchingRow -> Unit
        }
    }

    /**
     * An unknown view type throws rather than producing a blank holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_HEADER -> GatewayHeaderHolder.create(parent)
            VIEW_TYPE_GATEWAY -> GatewayCellHolder.create(parent)
            VIEW_TYPE_SEARCHING -> DiscoverGatewayHolder.create(parent)
            VIEW_TYPE_FOOTER -> DiscoverNoneFoundHolder.create(parent)
            else -> throw IllegalStateException("Unknown viewType: $viewType")
        }
    }

    /**
     * These values are stored in Row and matched in onCreateViewHolder, so each must stay
     * distinct.
     */
    companion object {
        const val VIEW_TYPE_HEADER = 0
        const val VIEW_TYPE_GATEWAY = 1
        const val VIEW_TYPE_SEARCHING = 2
        const val VIEW_TYPE_FOOTER = 3
    }
}
