/*
 * Edits one application's settings through ManageApplicationViewModel. The path is read from the
 * arguments and given to the view model. Then bind wires the alias field, the delete and favorite
 * buttons, the toolbar save and navigation actions, and the removal dialog into the view model's
 * inputs. The returned outputs drive the screen: item emissions fill the details, cancel asks for
 * discard confirmation, exit finishes the activity, and reset opens the remove confirmation.
 * Separately, the auth redirect field writes straight into a shared map keyed by application path.
 */
package com.garvozo.perspective.ui.manageapplication

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.garvozo.perspective.AppComponentStore
import com.garvozo.perspective.data.model.ApplicationItem
import com.garvozo.perspective.shared.model.ApplicationPath
import com.garvozo.perspective.ui.BaseFragment
import com.garvozo.perspective.ui.showDiscardConfirmation
import com.garvozo.perspective.ui.showRemoveConfirmation
import com.garvozo.perspective.util.extensions.nullBlank
import com.garvozo.perspective.util.runBlock
import com.garvozo.perspectiveapp.R
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.manage_application_frag.*
import kotlinx.android.synthetic.main.manage_application_frag.view.*

class ManageApplicationFragment : BaseFragment() {

    private val viewModel by lazy {
        ViewModelProvider(this, AppComponentStore.appComponent.viewModelFactory())
            .get(ManageApplicationViewModel::class.java)
    }

    private val applicationPath: ApplicationPath by lazy {
        // newInstance always puts this key in the arguments. A fragment created any other way
        // makes the !! throw on first access.
        ApplicationPath.fromJson(arguments?.getString(ARG_APPLICATION_KEY)!!)
    }

    private val deleteConfirmRelay = PublishRelay.create<Unit>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.manage_application_frag, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The path is assigned before bind is called, so it is already set when the inputs are
        // wired.
        viewModel.path = applicationPath

        view.appIcon?.apply { showBorder = true }

        // Cancel and save come from toolbar listeners registered further down, so these relays
        // carry those events into bind as observables.
        val cancelTaps = PublishRelay.create<Unit>()
        val saveTaps = PublishRelay.create<Unit>()

        val outputs = viewModel.bind {
            disposables.addAll(

                RxTextView.textChanges(view.aliasInput)
                    .skip(1) // Skip the initial text
                    .map { textInput -> textInput.toString() }
                    .subscribe(it.aliasChanges),

                cancelTaps
                    .subscribe(it.cancelTaps),

                RxView.clicks(view.deleteButton)
                    .subscribe(it.deleteTaps),

                saveTaps
                    .subscribe(it.saveTaps),

                RxView.clicks(view.favoritesToggleButton)
                    .subscribe(it.favoriteTaps),

                deleteConfirmRelay
                    .subscribe(it.deleteConfirms)
            )
        }

        // Every output is observed on the main thread because each subscriber touches views, shows
        // a dialog or finishes the activity.
        disposables.addAll(
            outputs.itemWithChanges
                .observeOn(AndroidSchedulers.mainThread())
                .compose(loadingStateTransformer())
                .subscribe { bindAppDetails(it, view) },

            outputs.cancelSignals
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The activity finishes only after the user confirms discarding the changes.
                    showDiscardConfirmation(view.context) {
                        activity?.finish()
                    }
                },

            outputs.exitSignals
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { activity?.finish() },

            outputs.resetItem
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { app ->
                    showRemoveConfirmation(view.context, app) {
                        // The confirmation arrives in a dialog callback, so it is pushed through
                        // deleteConfirmRelay, which the binding feeds into deleteConfirms.
                        deleteConfirmRelay.accept(Unit)
                    }
                },
        )

        view.manageAppToolbar.apply {
            inflateMenu(R.menu.manage_application_menu)
            // Only the save item returns true to mark the click as handled; any other item returns
            // false.
            setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.manageAppSave -> {
                        saveTaps.accept(Unit)
                        true
                    }
                    else -> false
                }
            }
            setNavigationOnClickListener {
                cancelTaps.accept(Unit)
            }
        }

        runBlock { bindAuthRedirect() }
    }

    // The flag comes from loadingStateTransformer. With (item, true) on the first emission, the
    // text fields are filled and setFavorite receives false. Later emissions such as (item, false)
    // leave the text fields alone, so an alias being typed is not overwritten, and setFavorite
    // receives true.
    private fun bindAppDetails(m: Pair<ApplicationItem, Boolean>, view: View) {
        val (app, loading) = m
        if (loading) {
            // Fill in the text fields only on the first emission
            view.appTitle.text = app.title.nullBlank() ?: app.projectName
            view.appPath.text = app.path.clientUrl
            view.appDesc.text = app.description
            view.aliasInput.setText(app.alias)
        }

        view.appIcon.bind(app)
        view.appIcon.setFavorite(app.favorite, !loading)

        // The label names the action that reverses the current favorite state.
        val favoriteRes = when (app.favorite) {
            true -> R.string.remove_from_favorites
            false -> R.string.add_to_favorites
        }

        view.favoritesToggleButton.text = getString(favoriteRes)
    }

    // The redirect map is shared through the app component and keyed by application path. The
    // field starts with the stored value, or empty when there is none.
    private fun bindAuthRedirect() {
        val store = AppComponentStore.appComponent
        val redirectMap = store.applicationPaths()

        authRedirectInput.apply {
            setText(redirectMap[applicationPath] ?: "")
        }
        authRedirectLayout.visibility = View.VISIBLE

        disposables.add(
            RxTextView.textChanges(authRedirectInput)
                .subscribe {
                    // textChanges emits the current text on subscribe, so the initial value is
                    // written back at once. Clearing the field removes the entry instead of
                    // storing an empty string.
                    if (it.isEmpty()) redirectMap.remove(applicationPath) else redirectMap[applicationPath] = it.toString()
                }
        )
    }

    // Pairs each item with a flag that is true only for the first one
    private fun <T> loadingStateTransformer(): ObservableTransformer<T, Pair<T, Boolean>> =
        ObservableTransformer { upstream ->
            var isLoading = true

            // isLoading is created inside the transformer lambda, so each subscription gets its
            // own flag. map reads the flag before doOnNext clears it, which makes the first item
            // true and every later item false.
            upstream
                .map { it to isLoading }
                .doOnNext { isLoading = false }
        }

    companion object {

        /**
         * The path is stored as JSON under the same key the activity reads, and applicationPath
         * decodes it from there.
         */
        fun newInstance(appPath: ApplicationPath): ManageApplicationFragment =
            ManageApplicationFragment()
                .apply {
                    arguments = Bundle()
                        .apply { putString(ARG_APPLICATION_KEY, appPath.toJson()) }
                }
    }
}
