/*
 * Shows the settings screen as a RecyclerView list built from a fixed array of Row objects:
 * section headers, clickable settings, an auto-launch toggle row and a version row. Each clickable
 * row owns a PublishRelay, and its view holder pushes Unit into it on a tap. onViewCreated
 * subscribes those relays to the matching view model relays, except the logs row, which opens the
 * log file in an outside viewer itself. The auto-launch row carries the view model's on/off and
 * app-title streams, which its holder subscribes to while bound and drops when recycled. The
 * adapter maps each Row subtype to a view type number and a holder, so the order of rowsLazy is
 * the on-screen order.
 */
package com.garvozo.perspective.ui.settings

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.garvozo.perspective.AppComponentStore
import com.garvozo.perspective.BuildConfig
import com.garvozo.perspectiveapp.R.id as ViewIds
import com.garvozo.perspective.ui.BaseFragment
import com.garvozo.perspective.ui.cells.GatewayHeaderHolder
import com.garvozo.perspectiveapp.R
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import java.io.File

class SettingsFragment : BaseFragment() {

    /**
     * Each subtype maps to one view type in SettingsAdapter. A new subtype needs branches in
     * getItemViewType, onCreateViewHolder and onBindViewHolder, and the exhaustive when in
     * getItemViewType will not compile until it has one.
     */
    sealed class Row {
        // Headers
        class Header(val labelId: Int) : Row()

        // Actionable Rows
        class Setting(val labelId: Int) : Row() {
            /**
             * PublishRelay emits only to subscribers present at that moment, so taps made before
             * onViewCreated subscribes this relay are dropped.
             */
            val clickRelay: PublishRelay<Unit> = PublishRelay.create()
        }

        class AutoLaunch(
                val onOff: Observable<Boolean>,
                val appName: Observable<String>
        ) : Row() {
            /**
             * Fires on each tap of the auto-launch row; the row keeps no state of its own, and the
             * resulting value comes back through onOff.
             */
            val toggleRelay: PublishRelay<Unit> = PublishRelay.create()
        }

        // Version display
        class Version(val version: String) : Row()

        companion object
    }

    private val yourApplicationsHeader = Row.Header(R.string.your_applications)
    private val organizeGatewayRow = Row.Setting(R.string.organize_gateway_list)
    private val certificateRow = Row.Setting(R.string.certificate_list)
    /**
     * Lazy, so the view model is not looked up while the fragment object is being constructed;
     * both createViewModel calls resolve to the same fragment-scoped SettingsViewModel.
     */
    private val autoLaunchRowLazy: Row.AutoLaunch by lazy {
        Row.AutoLaunch(createViewModel().startupAppFlag, createViewModel().appTitle)
    }
    private val logsRow = Row.Setting(R.string.logs_settings)

    private val aboutHeader = Row.Header(R.string.about)
    private val privacyPolicyRow = Row.Setting(R.string.privacy_policy)
    private val garvoZoRow = Row.Setting(R.string.garvozo)

    /**
     * Shows the build's version name as plain text; this row has no click handling.
     */
    private val versionRow = Row.Version(BuildConfig.VERSION_NAME)

    /**
     * Adapter positions index straight into this array, so its order is the display order; it is
     * lazy because it contains autoLaunchRowLazy.
     */
    private val rowsLazy: Array<Row> by lazy {
        arrayOf(
                yourApplicationsHeader, organizeGatewayRow,
                certificateRow, autoLaunchRowLazy,
                logsRow, aboutHeader, privacyPolicyRow,
                garvoZoRow,
                versionRow
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = SettingsAdapter()
        view.findViewById<RecyclerView>(ViewIds.settingsRecycler).adapter = adapter
        view.findViewById<RecyclerView>(ViewIds.settingsRecycler).layoutManager =
                LinearLayoutManager(context)

        // Every subscription is added to the fragment's disposables; each clickRelay feeds the
        // view model relay of the same purpose, so a tap reaches the view model only through these
        // links.
        createViewModel().bind { viewModel ->
            disposables.addAll(
                    organizeGatewayRow.clickRelay.subscribe(viewModel.organizeGatewaysRelay),
                    certificateRow.clickRelay.subscribe(viewModel.certificatesRelay),
                    autoLaunchRowLazy.toggleRelay.subscribe(viewModel.autoLaunchRelay),
                    logsRow.clickRelay.subscribe {
                        // context is null once the fragment is detached, and the tap then does
                        // nothing.
                        val context = context
                        if (context != null) {
                            // getExternalFilesDir returns null when shared storage is unavailable,
                            // and the tap is then ignored.
                            val externalDir = context.getExternalFilesDir(null)
                            if (externalDir != null) {
                                // The authority must match a FileProvider declared as
                                // packageName.fileprovider, and the file must lie under that
                                // provider's configured paths, or getUriForFile throws.
                                val uri = FileProvider.getUriForFile(
                                        context,
                                        "${context.applicationContext.packageName}.fileprovider",
                                        File("${externalDir}/logs/log.txt")
                                )
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.setDataAndType(uri, "text/plain")
                                // Without this flag the receiving viewer could not read the
                                // content URI.
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                try {
                                    startActivity(intent)
                                } catch (e: ActivityNotFoundException) {
                                    // No app on the device views plain text; the click is ignored.
                                }
                            }
                        }
                    },
                    privacyPolicyRow.clickRelay.subscribe(viewModel.privacyPolicyRelay),
                    garvoZoRow.clickRelay.subscribe(viewModel.garvoZoRelay)
            )
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.settings_frag, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        (activity as? AppCompatActivity)?.apply {
            setTitle(R.string.settings)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
        }
    }

    inner class SettingsAdapter : RecyclerView.Adapter<ViewHolder>() {
        override fun getItemCount(): Int = rowsLazy.size

        /**
         * The numbers 0 to 3 must match the branches in onCreateViewHolder, because
         * onBindViewHolder casts the row to the type its holder expects, and a mismatch would
         * throw ClassCastException.
         */
        override fun getItemViewType(position: Int): Int {
            return when (rowsLazy[position]) {
                is Row.Header -> 0
                is Row.Setting -> 1
                is Row.AutoLaunch -> 2
                is Row.Version -> 3
            }
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val row = rowsLazy[position]
            // Dispatch goes by holder class, not by row; the cast holds because the holder was
            // created from this position's view type.
            when (holder) {
                is GatewayHeaderHolder -> holder.setTitle((row as Row.Header).labelId)

                is SettingViewHolder -> holder.bind(row as Row.Setting)

                is AutoLaunchViewHolder -> holder.bind(row as Row.AutoLaunch)

                is VersionViewHolder -> holder.bind(row as Row.Version)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return when (viewType) {
                0 -> GatewayHeaderHolder.create(parent)
                1 -> SettingViewHolder.create(parent)
                2 -> AutoLaunchViewHolder.create(parent)
                3 -> VersionViewHolder.create(parent)
                else -> throw IllegalArgumentException("Unknown view type")
            }
        }

        /**
         * Clearing the auto-launch subscriptions here stops a recycled holder from keeping its
         * streams alive and writing into its views after it leaves the screen.
         */
        override fun onViewRecycled(holder: ViewHolder) {
            super.onViewRecycled(holder)
            if (holder is AutoLaunchViewHolder) {
                holder.unbind()
            }
        }
    }

    class SettingViewHolder(itemView: View) : ViewHolder(itemView) {
        companion object {
            fun create(parent: ViewGroup): SettingViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.setting_cell, parent, false)
                return SettingViewHolder(view)
            }
        }

        fun bind(row: Row.Setting) {
            // Each bind sets a new listener for the given row and replaces the old one, so a
            // reused holder reports taps for the row it now shows.
            itemView.setOnClickListener(SettingClickListener(row))
            val string = itemView.context.getString(row.labelId)
            itemView.findViewById<TextView>(ViewIds.titleLabel).apply {
                text = string
            }
            // The label also serves as the accessibility description of the whole cell.
            itemView.contentDescription = string
        }

        class SettingClickListener(private val row: Row.Setting) : View.OnClickListener {
            override fun onClick(view: View?) {
                row.clickRelay.accept(Unit)
            }
        }
    }

    class AutoLaunchViewHolder(itemView: View) : ViewHolder(itemView) {
        companion object {
            fun create(parent: ViewGroup): AutoLaunchViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.auto_launch_cell, parent, false)
                return AutoLaunchViewHolder(view)
            }
        }

        /**
         * Holds the three stream subscriptions made in bind until unbind clears them; clear,
         * unlike dispose, leaves the container usable for the next bind.
         */
        private val disposables = CompositeDisposable()

        fun bind(row: Row.AutoLaunch) {
            itemView.setOnClickListener { row.toggleRelay.accept(Unit) }
            // Label and name update on their own on the main thread, while the name's visibility
            // needs both streams: combineLatest emits nothing until onOff and appName have each
            // emitted once, then reevaluates on every change of either.
            disposables.addAll(
                    row.onOff.observeOn(AndroidSchedulers.mainThread())
                            .subscribe(AutoLaunchLabelConsumer(itemView)),
                    row.appName.observeOn(AndroidSchedulers.mainThread())
                            .subscribe(AppNameConsumer(itemView)),
                    Observable.combineLatest(
                            row.onOff,
                            row.appName,
                            AutoLaunchVisibilityCombiner
                    ).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(AppNameVisibilityConsumer(itemView))
            )
        }

        fun unbind() {
            disposables.clear()
        }

        internal class AutoLaunchLabelConsumer(private val v: View) : Consumer<Boolean> {
            override fun accept(isOn: Boolean) {
                // The chosen string has its first letter uppercased before display.
                val labelId = if (isOn) {
                    R.string.on
                } else R.string.off
                v.findViewById<TextView>(ViewIds.onOff).apply {
                    text = v.context.getString(labelId).capitalize()
                }
            }
        }

        internal class AppNameConsumer(private val v: View) : Consumer<String> {
            /**
             * A null name leaves the text view empty.
             */
            override fun accept(t: String?) {
                v.findViewById<TextView>(ViewIds.appName).apply {
                    text = t
                }
            }
        }

        /**
         * Example: isOn true with a title of two spaces gives false, because a blank title fails
         * isNotBlank; isOn false hides the name whatever the title.
         */
        internal object AutoLaunchVisibilityCombiner : BiFunction<Boolean, String, Boolean> {
            override fun apply(isOn: Boolean, title: String): Boolean {
                return isOn && title.isNotBlank()
            }
        }

        internal class AppNameVisibilityConsumer(private val v: View) : Consumer<Boolean> {
            override fun accept(show: Boolean) {
                v.findViewById<TextView>(ViewIds.appName).apply {
                    // GONE rather than INVISIBLE, so the hidden name takes no space in the cell.
                    visibility = if (show) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
            }
        }
    }

    class VersionViewHolder(itemView: View) : ViewHolder(itemView) {
        companion object {
            fun create(parent: ViewGroup): VersionViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.version_setting_cell, parent, false)
                return VersionViewHolder(view)
            }
        }

        /**
         * No click listener is set, so the version cell is display-only.
         */
        fun bind(row: Row.Version) {
            itemView.findViewById<TextView>(ViewIds.versionText).text = row.version
        }
    }

    /**
     * Fetches the factory from the app-wide component on each call; ViewModelProvider scoped to
     * this fragment creates the SettingsViewModel once and returns that same instance on later
     * calls.
     */
    private fun createViewModel() = AppComponentStore.appComponent.viewModelFactory()
            .let {
                ViewModelProvider(this, it)
            }[SettingsViewModel::class.java]
}
