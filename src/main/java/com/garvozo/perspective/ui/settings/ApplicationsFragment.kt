/*
 * Shows a compact list of applications with sticky headers and reports the one the user picks.
 * Taps from ApplicationsAdapter are wired into the view model's inputs inside configure, which
 * returns the outputs. appGroup feeds the adapter, selectedApp goes to the host activity when it
 * implements ApplicationItemListener, and appsEmpty toggles the empty-state view. Every
 * subscription is added to the fragment's disposables.
 */
package com.garvozo.perspective.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garvozo.perspective.AppComponentStore
import com.garvozo.perspectiveapp.R.id as ViewIds
import com.garvozo.perspective.ui.BaseFragment
import com.garvozo.perspective.ui.EmptyStateView
import com.garvozo.perspective.ui.StickyHeaderDecoration
import com.garvozo.perspective.ui.applications.ApplicationTab
import com.garvozo.perspective.ui.applications.ApplicationsAdapter
import com.garvozo.perspective.util.autoCleared
import com.garvozo.perspective.util.extensions.plusAssign
import com.garvozo.perspectiveapp.R
import io.reactivex.android.schedulers.AndroidSchedulers

class ApplicationsFragment : BaseFragment() {

    /**
     * A new instance is assigned in each onViewCreated, before the RecyclerView, the decoration
     * and the subscriptions read it.
     */
    private var adapter: ApplicationsAdapter by autoCleared()

    /**
     * Created on first read in onViewCreated and scoped to this fragment through
     * ViewModelProvider, so a view rebuilt within the same fragment gets the same view model back.
     */
    private val viewModel: AppSelectViewModel by lazy {
        val component = AppComponentStore.appComponent
        val viewModelFactory = component.viewModelFactory()
        ViewModelProvider(this, viewModelFactory).get(AppSelectViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.applications_frag, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = ApplicationsAdapter().apply {
            setCompact(true)
        }

        requireView().findViewById<RecyclerView>(ViewIds.applicationsRecycler).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@ApplicationsFragment.adapter
            // The decoration is given the same adapter instance that the list shows.
            addItemDecoration(StickyHeaderDecoration(this@ApplicationsFragment.adapter))
        }

        // Wire up the output of the RecyclerViewAdapter to the view model's inputs.
        val models = viewModel.configure { inputs ->
            disposables += adapter.appTapFlow.subscribe(inputs.applicationTap)
        }

        // The container is shown but disabled below, so the pull-to-refresh gesture never starts
        // here.
        val swipeContainer = requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeContainer).apply {
            isVisible = true
        }

        // Starts hidden with the All tab's empty-state settings, and the appsEmpty subscription
        // below shows it only while the list is empty.
        requireView().findViewById<EmptyStateView>(ViewIds.emptyState).apply {
            isVisible = false
            setSettings(ApplicationTab.All.emptyState)
        }

        swipeContainer.isEnabled = false

        // Each stream is moved to the main thread before it touches the adapter, the activity or
        // the views.
        disposables.addAll(
            models.appGroup
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(adapter),

            models.selectedApp
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    (activity as? ApplicationItemListener)?.onApplicationItemSelected(it)
                },

            models.appsEmpty
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { isEmpty ->
                    requireView().findViewById<EmptyStateView>(ViewIds.emptyState).apply {
                        this.isVisible = isEmpty
                    }
                }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
