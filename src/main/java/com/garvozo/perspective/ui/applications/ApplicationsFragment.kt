/*
 * Shows one tab's list of application items in a pull-to-refresh RecyclerView and lets the user
 * open, edit, remove, favorite and search them or turn them into launcher shortcuts. User actions
 * from the adapter, popup menu, search box and refresh gesture are pushed into PublishRelays,
 * which bindViewModel connects to the view model's inputs; bindOutputs then feeds the view model's
 * outputs back into the adapter, empty state and refresh spinner. Both bindings are made in
 * onViewCreated after the adapter exists, because they subscribe to the adapter's own tap flows.
 * Shortcut creation runs on a coroutine scope and goes through ShortcutManager, pinning on API 26+
 * and using dynamic shortcuts on API 25.
 */
package com.garvozo.perspective.ui.applications

import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garvozo.perspective.AppComponentStore
import com.garvozo.perspective.data.model.ApplicationItem
import com.garvozo.perspective.ui.AppShortcutConfigureActivity
import com.garvozo.perspective.ui.ApplicationsHost
import com.garvozo.perspective.ui.BaseFragment
import com.garvozo.perspective.ui.EmptyStateView
import com.garvozo.perspective.ui.StickyHeaderDecoration
import com.garvozo.perspective.ui.cells.ApplicationCellHolder
import com.garvozo.perspective.ui.showRemoveConfirmation
import com.garvozo.perspective.util.autoCleared
import com.garvozo.perspective.util.isSdkAtLeast
import com.garvozo.perspective.util.extensions.showIcons
import com.garvozo.perspective.util.extensions.tint
import com.garvozo.perspectiveapp.R
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class ApplicationsFragment : BaseFragment() {

    /**
     * ShortcutManager calls run on this IO scope, off the main thread; createShortcutBitmap draws
     * the icon on the main thread, where Picasso loads.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)
    /**
     * Reassigned in every onViewCreated; autoCleared ties the value to the view, so it must not be
     * read before the view is created.
     */
    private var adapter: ApplicationsAdapter by autoCleared()

    /**
     * One set of relays per fragment instance, shared by the popup menu, search and refresh
     * handlers that push into them and bindViewModel that reads from them.
     */
    private val relays:Relays = Relays()

    /**
     * Both a missing argument and a key that findByKey cannot match end up in the
     * IllegalArgumentException, since the elvis covers either null.
     */
    private val tab: ApplicationTab by lazy {
        requireArguments().getString(ARG_TAB)?.let { key ->
            ApplicationTab.findByKey(key)
        } ?: throw IllegalArgumentException("ARG_TAB must be set on fragment.")
    }

    /**
     * The view model is scoped to this fragment, and its tab is set on first access, before bind
     * is called in bindViewModel.
     */
    private val viewModel: ApplicationsViewModel by lazy {
        val component = AppComponentStore.appComponent
        ViewModelProvider(this, component.viewModelFactory()).get(ApplicationsViewModel::class.java).apply {
            tab = this@ApplicationsFragment.tab
        }
    }

    /**
     * Adds the item as a dynamic shortcut, freeing slots first so that dynamic plus manifest
     * shortcuts stay within the per-activity limit.
     */
    private fun addToRecentShortcuts(item: ApplicationItem) {
        val ctx = context ?: return

        scope.launch{
            val shortcut = createShortcut(item)

            if(shortcut != null){
                val shortcutManager = ContextCompat.getSystemService(ctx, ShortcutManager::class.java)

                if(shortcutManager != null){
                    val max = shortcutManager.maxShortcutCountPerActivity
                    val shortcuts = shortcutManager.dynamicShortcuts

                    val pinned = shortcutManager.manifestShortcuts.size

                    // make room for the new shortcut when the limit is reached
                    if(shortcuts.size + pinned >= max){
                        // min is how many existing dynamic shortcuts can stay beside the manifest
                        // ones and the new one; e.g. max 5, pinned 1, dynamic 4 gives min 3, so
                        // dropLast(3) leaves the first id for removal, ending with 3 old, 1
                        // manifest and 1 new.
                        val min = max - pinned - 1

                        val removeList = shortcuts.map { it.id }.dropLast(min)

                        shortcutManager.removeDynamicShortcuts(removeList)
                    }

                    shortcutManager.addDynamicShortcuts(listOf(shortcut))
                }
            }
        }
    }

    /**
     * Asks the launcher to pin the shortcut; nothing happens if it cannot be built or the launcher
     * does not support pin requests, and no callback intent is passed.
     */
    private fun pinShortcut(item: ApplicationItem){
        val ctx = context ?: return

        scope.launch {
            val shortcut = createShortcut(item)

            if(shortcut != null){
                val shortcutManager = ContextCompat.getSystemService(ctx, ShortcutManager::class.java)

                if(shortcutManager != null && shortcutManager.isRequestPinShortcutSupported){
                    shortcutManager.requestPinShortcut(shortcut, null)
                }
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun showPopupMenu(tap: ApplicationsAdapter.AppTapEvent){
        // Builds the per-row overflow menu; every action is forwarded to a relay instead of being
        // handled here, except shortcut creation.
        val ctx = context ?: return
        val menu = PopupMenu(ctx, tap.view).apply {
            inflate(R.menu.item_application_menu)
        }

        // favorite menu item is a little more complex since we
        // need to change icon and title
        val item = menu.menu.findItem(R.id.addToFavorites)

        // An item that is already a favorite shows the empty star with the remove title, otherwise
        // the filled star with the add title.
        item?.let { menuItem ->
            val drawable = if(tap.item.favorite) R.drawable.ic_star_border_20dp else R.drawable.ic_star_20dp
            val title = if(tap.item.favorite) R.string.remove_from_favorites else R.string.add_to_favorites
            menuItem.icon = AppCompatResources.getDrawable(ctx, drawable)
            menuItem.title = ctx.getString(title)
        }

        tintMenuIcons(menu.menu)
        menu.showIcons()

        menu.setOnMenuItemClickListener { menuItem ->
            return@setOnMenuItemClickListener when (menuItem.itemId) {
                R.id.editApplication -> {
                    relays.editRelay.accept(tap.item)
                    true
                }
                R.id.deleteApplication -> {
                    // Removal is only pushed to the view model after the user confirms the dialog.
                    showRemoveConfirmation(ctx, tap.item){
                        relays.removeRelay.accept(tap.item)
                    }
                    true
                }
                R.id.addToFavorites -> {
                    relays.favoriteRelay.accept(tap.item)
                    true
                }
                R.id.createShortcut -> {
                    // API 26+ pins the shortcut, API 25 adds a dynamic one, and lower levels do
                    // nothing while still reporting the click as handled.
                    when {
                        isSdkAtLeast(26) -> { pinShortcut(tap.item) }
                        isSdkAtLeast(25) -> { addToRecentShortcuts(tap.item) }
                    }
                    true
                }
                else -> false
            }
        }

        menu.show()
    }

    /**
     * Only edit, favorite and delete are tinted; the createShortcut entry keeps its original icon.
     */
    private fun tintMenuIcons(menu:Menu){
        val ctx = context ?: return

        menu.run {
            listOf(R.id.editApplication, R.id.addToFavorites, R.id.deleteApplication)
                .map { findItem(it) }
                .forEach { menuItem ->
                    menuItem.icon = menuItem.icon.tint(ctx, R.color.colorPopupText)
                }
        }
    }

    /**
     * Connects each fragment event stream to the matching view model input inside bind and returns
     * the outputs; every subscription goes into disposables. A plain tap also records the app as a
     * recent dynamic shortcut on API 25+ before it reaches applicationSelected. Search text is
     * debounced by 200 ms, and gateway taps are reduced to their path before reaching showSecure.
     */
    private fun bindViewModel(): ApplicationsViewModel.Outputs{
        return viewModel.bind {
            disposables.addAll(
                adapter.appTapFlow
                    .doOnNext { app -> if(isSdkAtLeast(25)) addToRecentShortcuts(app) }
                    .subscribe(it.applicationSelected),
                relays.editRelay.subscribe(it.applicationEdited),
                relays.removeRelay.subscribe(it.applicationRemoved),
                relays.favoriteRelay.subscribe(it.favoriteRequested),
                relays.searchRelay.debounce(200, TimeUnit.MILLISECONDS, Schedulers.computation()).subscribe(it.filterText),
                relays.refreshRelay.subscribe(it.refresh),
                adapter.gatewayTapFlow.map { gateway -> gateway.path }.subscribe(it.showSecure)
            )
        }
    }

    /**
     * Every view model output is moved onto scheduler before it touches views; a refreshSync
     * emission only stops the swipe spinner. Menu taps keep the first event in each 500 ms window,
     * so a double tap opens a single popup, and are moved to the main thread where the PopupMenu
     * must be built.
     */
    private fun bindOutputs(outputs: ApplicationsViewModel.Outputs){
        val emptyState = requireView().findViewById<EmptyStateView>(R.id.emptyState)

        disposables.addAll(
            outputs.appGroup
                .observeOn(scheduler)
                .subscribe(adapter),
            outputs.emptyVisible
                .observeOn(scheduler)
                .subscribe(::showEmpty),
            outputs.emptyStateFlow
                .observeOn(scheduler)
                .subscribe(emptyState::setSettings),
            outputs.refreshSync
                .observeOn(scheduler)
                .subscribe {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).apply {
                        isRefreshing = false
                    }
                },
            // wire our tap view to our popup menu
            adapter.menuTapFlow
                .throttleFirst(500, TimeUnit.MILLISECONDS, Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showPopupMenu),
            adapter.favoriteChangeFlow.subscribe(this::favoriteChange)
        )
    }

    /**
     * Swaps the empty state and the list so exactly one is visible; does nothing once the view is
     * gone.
     */
    private fun showEmpty(show: Boolean) {
        view?.let { root ->
            root.findViewById<EmptyStateView>(R.id.emptyState).visibility = if(show) View.VISIBLE else View.GONE
            root.findViewById<SwipeRefreshLayout>(R.id.swipeContainer).visibility = if(show) View.GONE else View.VISIBLE
        }
    }

    /**
     * Updates only a holder that is currently bound; a position without a ViewHolder, or one that
     * is not an ApplicationCellHolder, is skipped.
     */
    private fun favoriteChange(change: ApplicationsAdapter.FavoriteChange){
        val recycler = requireView().findViewById<RecyclerView>(R.id.applicationsRecycler)

        val holder = recycler.findViewHolderForAdapterPosition(change.position) as? ApplicationCellHolder

        holder?.setFavorite(change.favorite)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must be created before bindViewModel and bindOutputs, which subscribe to the adapter's
        // tap and favorite flows.
        adapter = ApplicationsAdapter()

        // pull to refresh
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).apply {
            setOnRefreshListener {
                // The refresh ends when the view model emits on refreshSync, handled in
                // bindOutputs.
                relays.refreshRelay.accept(Unit)
            }

            setColorSchemeResources(R.color.colorPrimaryDark)
        }

        requireView().findViewById<RecyclerView>(R.id.applicationsRecycler).apply {
            layoutManager = LinearLayoutManager(this@ApplicationsFragment.context)
            adapter = this@ApplicationsFragment.adapter
            // The same adapter instance backs the sticky headers, so headers and rows come from
            // one data source.
            addItemDecoration(StickyHeaderDecoration(this@ApplicationsFragment.adapter))
        }

        val outputs = bindViewModel()

        bindOutputs(outputs)

        // start hidden
        requireView().findViewById<EmptyStateView>(R.id.emptyState).visibility = View.GONE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // inflate with the app theme so the options menu is styled
        val wrapper = ContextThemeWrapper(activity, R.style.AppTheme)
        // Views inflated from this cloned inflater pick up AppTheme, whatever the host activity's
        // theme is.
        val localInflater = inflater.cloneInContext(wrapper)

        return localInflater.inflate(R.layout.applications_frag, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Needed so onPrepareOptionsMenu is called for this fragment and can reveal the search
        // item.
        setHasOptionsMenu(true)
    }

    override fun onPrepareOptionsMenu(menu: Menu){
        super.onPrepareOptionsMenu(menu)

        // show the search on our applications list
        val searchItem = menu.findItem(R.id.search)
        // The listener is set again each time the menu is prepared, replacing the previous one.
        searchItem.isVisible = true
        (searchItem.actionView as SearchView).apply {
            setOnQueryTextListener(object: SearchView.OnQueryTextListener{
                // Typing alone does not filter; only a submitted query reaches the relay, and a
                // null query is sent as an empty string.
                override fun onQueryTextChange(newText: String?) = true

                override fun onQueryTextSubmit(query: String?): Boolean {
                    relays.searchRelay.accept(query ?: "")
                    return true
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()

        (activity as? AppCompatActivity)?.apply {
            // Sets the title and removes the up button each time this screen resumes.
            setTitle(R.string.applications)
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
            supportActionBar?.setHomeButtonEnabled(false)
        }

        (activity as? ApplicationsHost)?.apply {
            // The activity shows its add button and tab row each time this screen resumes.
            setAddButtonVisible(true)
            setTabsVisible(true)
        }
    }

    /**
     * Returns null when there is no context or building the icon or shortcut throws, and callers
     * then skip the ShortcutManager call.
     */
    private suspend fun createShortcut(item: ApplicationItem): ShortcutInfo?{
        return context?.let { ctx ->
            try {
                val icon = Icon.createWithBitmap(AppShortcutConfigureActivity.createShortcutBitmap(ctx, item))

                // The id comes from metaId, e.g. 42 gives appShortcut_42; items with no metaId all
                // share appShortcut_1, so they replace one another.
                ShortcutInfo.Builder(ctx, "appShortcut_${item.metaId ?: 1L}")
                    .setShortLabel(item.displayTitle)
                    .setLongLabel("Open " + item.displayTitle)
                    .setIcon(icon)
                    .setRank(0)
                    .setIntent(Intent(Intent.ACTION_VIEW, Uri.parse(item.path.perspectiveUrl)))
                    .build()
            } catch (ex: Exception){
                Timber.e(ex, "Unable to create shortcut bitmap.")

                null
            }
        }
    }

    /**
     * PublishRelays never terminate and do not replay, so an event accepted before bindViewModel
     * subscribes is lost.
     */
    class Relays{
        val removeRelay: PublishRelay<ApplicationItem> = PublishRelay.create()
        val editRelay: PublishRelay<ApplicationItem> = PublishRelay.create()
        val favoriteRelay: PublishRelay<ApplicationItem> = PublishRelay.create()
        val searchRelay: PublishRelay<String> = PublishRelay.create()
        val refreshRelay: PublishRelay<Unit> = PublishRelay.create()
    }

    companion object {
        private const val ARG_TAB = "arg_tab"

        /**
         * Stores only the tab key; the tab property resolves it back through
         * ApplicationTab.findByKey.
         */
        fun newInstance(tab: ApplicationTab) = ApplicationsFragment().apply {
            arguments = Bundle().also {
                it.putString(ARG_TAB, tab.key)
            }
        }
    }
}
