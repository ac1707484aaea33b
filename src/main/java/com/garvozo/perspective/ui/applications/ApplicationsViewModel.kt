/*
 * Builds the list of applications for one tab, filtered by search text and grouped for display,
 * and routes the user's taps, edits, removals and favorite toggles to the flow coordinator. Data
 * flows from the stored gateways, through the stored gateway order, to one application query per
 * gateway, then through the tab filter, the search text and finally grouping. The tab-filtered
 * list is shared by the group, empty-state and eager subscriptions. `tab` must be set before
 * `bind`, because `Outputs` subscribes as soon as it is built.
 */
package com.garvozo.perspective.ui.applications

import androidx.annotation.StringRes
import com.garvozo.perspective.data.GatewayOrderStore
import com.garvozo.perspective.data.GatewaySync
import com.garvozo.perspective.data.model.ApplicationItem
import com.garvozo.perspective.data.model.Gateway
import com.garvozo.perspective.data.repo.ApplicationsRepository
import com.garvozo.perspective.data.repo.GatewayRepository
import com.garvozo.perspective.shared.model.GatewayPath
import com.garvozo.perspective.ui.ApplicationFlowCoordinator
import com.garvozo.perspective.ui.BaseViewModel
import com.garvozo.perspective.ui.EmptyStateView
import com.garvozo.perspective.ui.SnackbarMessage
import com.garvozo.perspectiveapp.R
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.runBlocking

class ApplicationsViewModel(
    private val applicationsRepo: ApplicationsRepository,
    private val gatewayRepo: GatewayRepository,
    private val gatewayOrder: GatewayOrderStore,
    private val gatewaySync: GatewaySync,
    private val appFlow: ApplicationFlowCoordinator,
) : BaseViewModel<ApplicationsViewModel.Inputs, ApplicationsViewModel.Outputs>() {

    /**
     * Read by `filterForTab`, `groupForTabs` and `emptyStateFlow`, so it must be assigned before
     * the first application list arrives, or reading it throws.
     */
    lateinit var tab : ApplicationTab

    private val inputs = Inputs()

    /**
     * Shown when the tab has applications but the search text hides all of them.
     */
    private val emptyState by lazy {
        EmptyStateView.Props(
            icon = R.drawable.ic_no_search_results,
            title = R.string.no_filter_results
        )
    }

    /**
     * `configure` runs on every call against the same `Inputs`, but `Outputs` and its
     * subscriptions are built only on the first call and then reused.
     */
    fun bind(configure: (Inputs) -> Unit): Outputs {
        configure(inputs)
        return outputs ?: Outputs().also { outputs = it }
    }

    class Inputs {
        val applicationSelected = PublishRelay.create<ApplicationItem>()
        val applicationEdited = PublishRelay.create<ApplicationItem>()
        val applicationRemoved = PublishRelay.create<ApplicationItem>()
        val favoriteRequested: PublishRelay<ApplicationItem> = PublishRelay.create()
        /**
         * Starts blank, and blank text matches every item, so the full tab list shows until the
         * user types.
         */
        val filterText = BehaviorRelay.createDefault<String>("")
        val refresh = PublishRelay.create<Unit>()
        val showSecure = PublishRelay.create<GatewayPath>()
    }

    inner class Outputs {
        val appGroup: Flowable<ApplicationGroup>
        val refreshSync: Observable<Unit>
        val emptyVisible: Flowable<Boolean>
        val emptyStateFlow: Flowable<EmptyStateView.Props>

        init {
            // `switchMap` drops an in-flight query when the gateway list or its order changes;
            // `take(1)` keeps one snapshot of applications per gateway list.
            val applicationItems =
                gatewayRepo.loadAllGateways()
                    .switchMap { gatewayOrder.loadOrderedGateways(it) }
                    .switchMap { queryGateways(it).take(1) }

            // `replay(1)` with `autoConnect(1, ...)` shares a single upstream query among every
            // consumer, and the connection is stored in `disposables` so clearing the model stops
            // it.
            val filteredByTab = applicationItems
                .map { filterForTab(it) }
                .replay(1)
                .autoConnect(1, disposables::add)

            // Each new tab list subscribes to `filterText` again; the behavior relay replays the
            // current text, so the new list is filtered at once.
            val projectsFiltered = filteredByTab.switchMap { searchFilter(it) }

            // Map the search list to an ApplicationGroup
            val grouped = projectsFiltered.map { groupForTabs(it) }

            appGroup = grouped
            refreshSync = inputs.refresh.flatMap { gatewaySync.syncObservable() }
            // `distinctUntilChanged` emits only when the list switches between empty and
            // non-empty, not on every search keystroke.
            emptyVisible = grouped.map(ApplicationGroup::empty).distinctUntilChanged()

            // Uses the tab list before searching: a tab with no items gets the tab's own empty
            // state, while a tab with items gets the no-results state.
            emptyStateFlow = filteredByTab.map { apps -> if (apps.isEmpty()) tab.emptyState else emptyState }

            // The bare subscribe on `filteredByTab` connects the shared source while `Outputs` is
            // being built, so loading starts before any view subscribes.
            disposables.addAll(
                filteredByTab.subscribe(),

                inputs.applicationSelected.map { it.path }
                    .subscribe(appFlow::applicationSelected),

                inputs.applicationEdited
                    .subscribe(appFlow::editApplication),

                inputs.applicationRemoved
                    .doOnNext { item ->
                        runBlocking {
                            // Blocks the emitting thread until the delete finishes, so the
                            // snackbar appears only after removal.
                            applicationsRepo.deleteApplication(item)
                        }
                    }
                    .subscribe {
                        appFlow.showSnackbar(SnackbarMessage(titleRes = R.string.application_removed))
                    },

                inputs.favoriteRequested.subscribe(::favoriteApplication),

                inputs.showSecure.subscribe(appFlow::gatewaySelected)
            )
        }

        private fun favoriteApplication(item: ApplicationItem) {
            // Only stored applications carry a gateway id, which the save needs.
            val gatewayId = item.gateway.id
                ?: throw IllegalStateException("Application must originate from database.")

            val favorite = !item.favorite

            @StringRes
            val title = if (favorite) R.string.added_to_favorites else R.string.removed_from_favorites

            // The toggled copy is saved before the snackbar is shown.
            item.copy(favorite = favorite).also {
                runBlocking {
                    applicationsRepo.saveApplication(gatewayId, it)
                }
            }

            appFlow.showSnackbar(
                SnackbarMessage(
                    titleRes = title,
                    actionRes = R.string.undo,
                    onClick = {
                        // Restore the previous favorite state of the stored application. The
                        // lookup answers on the disk thread, so the blocking save runs on the main
                        // thread, as the toggle's does (on the disk thread it would wait on itself).
                        applicationsRepo.findApplicationByPath(item.path)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { appItem ->
                            if (appItem != null) {
                                // Re-reads the stored item and writes back the original value. For
                                // example, if the item was not a favorite, the toggle saves true
                                // and undo saves false; if the item is gone, nothing happens.
                                appItem.copy(favorite = !favorite).also {
                                    runBlocking {
                                        applicationsRepo.saveApplication(gatewayId, it)
                                    }
                                }
                            }
                        }
                    }
                )
            )
        }

        private fun filterForTab(applications: List<ApplicationItem>): List<ApplicationItem> {
            return applications.filter(tab.filter)
        }

        /**
         * Case-insensitive substring match on any field. For example, "80" matches port 8088, and
         * "gate" matches hostname "Gateway-1".
         */
        private fun matchesText(item: ApplicationItem, text: String): Boolean {
            if (text.isBlank()) return true

            val fields = listOf(
                item.gateway.hostname,
                "${item.gateway.port}",
                item.projectName,
                item.title,
                item.description,
                item.alias
            )

            return fields.any { it.contains(text, ignoreCase = true) }
        }

        /**
         * Given a list of gateways, return a list of all applications visible to this
         * client, for all provided gateways.
         */
        private fun queryGateways(gateways: List<Gateway>): Flowable<List<ApplicationItem>> {
            // Zip over no sources would never emit a list, so an empty result is given directly.
            if (gateways.isEmpty())
                return Flowable.just(emptyList())

            val applications =
                gateways.mapNotNull { it.id }.map {
                    applicationsRepo.listApplications(it)
                }

            // Waits for one list from each gateway, then concatenates them in gateway order, each
            // sorted by display name.
            return Flowable.zip(applications) { array ->
                array.flatMap { list ->
                    ApplicationItem.sortByDisplayName(list as List<ApplicationItem>)
                }
            }
        }

        /**
         * Filter the list of applications to those that match the search text.
         */
        private fun searchFilter(apps: List<ApplicationItem>): Flowable<List<ApplicationItem>> {
            val newFlowable = inputs.filterText
                .toFlowable(BackpressureStrategy.LATEST)
                .distinctUntilChanged()

            // Each text change refilters the same snapshot `apps`, without querying again.
            return newFlowable.map { filterText ->
                apps.filter { matchesText(it, filterText) }
            }
        }

        /**
         * Group an output list of applications according to the selected tab
         */
        private fun groupForTabs(apps: List<ApplicationItem>): ApplicationGroup {
            // Picks the group type from the tab; the list itself is passed unchanged.
            return when (tab) {
                ApplicationTab.All -> ApplicationGroup.GatewayGroup(apps)

                ApplicationTab.Favorites -> ApplicationGroup.FavoritesGroup(apps)
            }
        }
    }

    /**
     * Null until the first `bind`, which creates and caches it.
     */
    private var outputs: Outputs? = null

}
