/*
 * Shows a gateway row whose second line follows a stream of project states. Each bind sets the
 * title and tap handler and replaces the previous subscription with one on the given Observable.
 * Each state is mapped to text: a project count, a contacting message or an unreachable message.
 * The holder keeps only one subscription at a time.
 */
package com.garvozo.perspective.ui.cells

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garvozo.perspective.data.model.ApplicationItem
import com.garvozo.perspectiveapp.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.gateway_cell.view.*

class GatewayCellHolder(private val view: View)
    : RecyclerView.ViewHolder(view) {

    // Null until the first bind; after that it always holds the subscription from the latest bind.
    private var projectCountSubscription: Disposable? = null

    fun bind(title: String, projectState: Observable<ProjectState>, onTap: (View) -> Unit) {

        // drop the subscription left from an earlier bind of this holder
        projectCountSubscription?.dispose()

        itemView.gatewayUrl.setText(title)
        itemView.contentDescription = title

        // Results are delivered on the main thread because the subscriber writes straight into
        // views.
        projectCountSubscription = projectState
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { state ->
                    val text = when (state) {
                        is ProjectState.Loaded -> projectCountText(itemView.context, state.clients.size)
                        is ProjectState.Contacting -> itemView.context.getString(R.string.contacting_gateway)
                        is ProjectState.Unreachable -> itemView.context.getString(R.string.unable_to_contact_gateway)
                    }
                    itemView.projectCount.text = text
                }

        // onTap receives the row view that was clicked.
        itemView.setOnClickListener(onTap)
    }

    // Sealed, so the when in bind covers every case without an else; a new subclass must be
    // handled there or the code stops compiling.
    sealed class ProjectState {
        class Loaded(val clients: List<ApplicationItem>) : ProjectState()
        object Contacting : ProjectState()
        object Unreachable : ProjectState()
    }

    // For example, 0 gives the no_applications string, 1 the singular string, and 7 gives
    // project_count with every "ZZZ" replaced by "7".
    private fun projectCountText(
            context: Context,
            count: Int
    ): String = when(count) {
        0 -> context.getString(R.string.no_applications)
        1 -> context.getString(R.string.project_count_one)
        else -> context.getString(R.string.project_count)
                .replace("ZZZ", count.toString())
    }

    companion object {
        fun create(parent: ViewGroup): GatewayCellHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.gateway_cell, parent, false)
            return GatewayCellHolder(v)
        }
    }
}
