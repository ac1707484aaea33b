/*
 * Feeds a RecyclerView from a list of rows pushed in through RxJava: each accept replaces the
 * whole list and redraws everything. Each row is either a gateway header or an application entry,
 * and its kind picks the cell type and holder. Taps on an application entry are emitted as its
 * Item on itemClicks. As a StickyHeaderAdapter it reuses its own create and bind path to draw row
 * 0 as the pinned header.
 */
package com.garvozo.perspective.ui.gatewayapplicationlist

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garvozo.perspective.data.model.Gateway
import com.garvozo.perspective.ui.StickyHeaderDecoration
import com.garvozo.perspective.ui.cells.ApplicationCellHolder
import com.garvozo.perspective.ui.cells.GatewayHolder
import com.garvozo.perspective.ui.gatewayapplicationlist.GatewayApplicationsViewModel.Item
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

class GatewayApplicationsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Consumer<List<GatewayApplicationsAdapter.Row>>, StickyHeaderDecoration.StickyHeaderAdapter {

    private val clickSubject = PublishSubject.create<Item>()
    /**
     * Backed by a PublishSubject, so only subscribers present at the moment of a tap receive the
     * Item.
     */
    val itemClicks: Observable<Item> = clickSubject

    private var items: List<Row> = listOf()

    override fun accept(value: List<Row>) {
        items = value
        notifyDataSetChanged()
    }

    /**
     * Only position 0 counts as a header, and getHeaderId maps every position to 0, so the pinned
     * header is always a copy of row 0.
     */
    override fun isHeader(position: Int): Boolean = position == 0

    override fun getHeaderId(position: Int): Int = 0

    override fun createHeaderViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder =
        onCreateViewHolder(parent, getItemViewType(position))

    override fun bindHeaderView(viewHolder: RecyclerView.ViewHolder, position: Int): View {
        onBindViewHolder(viewHolder, position)
        return viewHolder.itemView
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            CELL_TYPE_GATEWAY -> GatewayHolder.create(parent)
            CELL_TYPE_INSTALLED -> ApplicationCellHolder.create(parent)
            else -> throw IllegalArgumentException("Unknown cell type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = items[position]
        // Both lambdas passed below index items when they are called, not when bound, so they read
        // whatever list accept last stored.
        if (row is Row.ClientInfo) {
            (holder as ApplicationCellHolder).bind({(items[position] as Row.ClientInfo).item.app}, {
                clickSubject.onNext((items[position] as Row.ClientInfo).item)
            }, isFavorite = row.item.onDisk)
        } else if (row is Row.GatewayHeader) {
            (holder as GatewayHolder).bind(row.gateway, {})
        }
    }

    override fun getItemViewType(position: Int): Int =
        when (items[position]) {
            is Row.GatewayHeader -> CELL_TYPE_GATEWAY
            is Row.ClientInfo -> CELL_TYPE_INSTALLED
        }

    sealed class Row {
        data class GatewayHeader (val gateway: Gateway): Row()
        data class ClientInfo(val item: Item): Row()
    }
    companion object {
        private const val CELL_TYPE_GATEWAY = 0
        private const val CELL_TYPE_INSTALLED = 1
    }
}
