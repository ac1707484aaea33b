package com.garvozo.perspective.ui.manageapplication

import android.annotation.SuppressLint
import com.garvozo.perspective.data.model.ApplicationItem
import com.garvozo.perspective.data.repo.ApplicationsRepository
import com.garvozo.perspective.shared.model.ApplicationPath
import com.garvozo.perspective.ui.ApplicationFlowCoordinator
import com.garvozo.perspective.ui.BaseViewModel
import com.garvozo.perspective.ui.SnackbarMessage
import com.garvozo.perspective.util.RxTransformers
import com.garvozo.perspectiveapp.R
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import kotlinx.coroutines.runBlocking

@SuppressLint("CheckResult")
class ManageApplicationViewModel(
    private val applicationsRepo: ApplicationsRepository,
    private val applicationFlowCoordinator: ApplicationFlowCoordinator
) : BaseViewModel<ManageApplicationViewModel.Inputs, ManageApplicationViewModel.Outputs>() {

    private val inputs = Inputs()
    private var outputs: Outputs? = null

    /**
     * Must be assigned before the first bind, because building Outputs reads it to look up the
     * stored item.
     */
    lateinit var path: ApplicationPath

    fun bind(configure: (Inputs) -> Unit): Outputs {
        configure(inputs)
        // Outputs is built once and reused, so later binds only reconfigure the shared inputs and
        // keep the same streams and subscriptions.
        return outputs ?: Outputs().also { outputs = it }
    }

    class Inputs {
        val aliasChanges = PublishRelay.create<String>()
        val saveTaps = PublishRelay.create<Unit>()
        val deleteTaps = PublishRelay.create<Any>()
        val deleteConfirms = PublishRelay.create<Unit>()
        val favoriteTaps = PublishRelay.create<Any>()
        val cancelTaps = PublishRelay.create<Unit>()
    }

    /**
     * Inner class so its initializers can read path, the repository and disposables of this
     * ViewModel.
     */
    inner class Outputs {

        /**
         * Holds each local edit; merged with the stored item, the latest edit becomes the current
         * value of itemWithChanges.
         */
        private val itemSubject = BehaviorRelay.create<ApplicationItem>()

        /**
         * The stored application for [path].
         */
        private val initialItem = applicationsRepo.findApplicationByPath(path)
            .toObservable()
            .share()

        /**
         * A stream of the item with the local modifications made by the view,
         * merged with [initialItem] and replaying the latest value.
         */
        val itemWithChanges =
            itemSubject.mergeWith(initialItem)
                .replay(1).autoConnect(1) { disposables.add(it) }

        /**
         * A stream of empty values that the view listens to as an indicator that the
         * ViewModel is done tracking work.
         */
        val exitSignals =
            Observable.merge(
                inputs.cancelTaps
                    .compose(RxTransformers.withLatestFrom(itemWithChanges))
                    // Exit only if nothing has changed
                    .switchMap { item ->
                        initialItem.map { it == item }
                    }
                    .filter { it }
                    .map { },
                inputs.deleteConfirms
                    .compose(RxTransformers.withLatestFrom(initialItem))
                    .doOnNext { item ->
                        runBlocking {
                            // Deletes the stored item, not the edited one, and blocks so the exit
                            // signal follows the deletion.
                            applicationsRepo.deleteApplication(item)
                        }
                    }
                    .map { },
                inputs.saveTaps
                    .map { }
            )

        /**
         * Each delete tap re-emits the stored item; a newer tap replaces a lookup still pending.
         */
        val resetItem = inputs.deleteTaps.switchMap {
            initialItem
        }

        /**
         * A stream of empty values that hints to the view that it should prompt the user
         * whether they meant to cancel, or not.
         *
         * Whenever the [Inputs.cancelTaps] input has been tapped and
         * there is an in-progress modification to the item, a signal from this
         * stream is sent.
         */
        val cancelSignals = inputs.cancelTaps
            .compose(RxTransformers.withLatestFrom(itemWithChanges))
            // Emit only if item has changed
            .switchMap { item ->
                initialItem.map { it != item }
            }
            .filter { it }
            .map { }

        /**
         * Runs after the property initializers above, so itemWithChanges and initialItem already
         * exist here.
         */
        init {
            disposables.addAll(
                inputs.aliasChanges
                    .withLatestFrom(itemWithChanges) { text, item ->
                        item.copy(alias = text)
                    }
                    .subscribe {
                        // Each edit builds on the latest merged item, so alias changes and
                        // favorite toggles accumulate rather than overwrite each other.
                        itemSubject.accept(it)
                    },
                // Respond to favorite tap by toggling favorite.
                inputs.favoriteTaps
                    .compose(RxTransformers.withLatestFrom(itemWithChanges))
                    .map { item ->
                        item.copy(favorite = !item.favorite)
                    }
                    .subscribe {
                        itemSubject.accept(it)
                    },
                inputs.saveTaps
                    .compose(RxTransformers.withLatestFrom(itemWithChanges))
                    .withLatestFrom(initialItem) { item, initial ->
                        runCatching {
                            runBlocking {
                                // Blocks the emitting thread until the save finishes; a stored
                                // item's gateway with no id or a failed write gives false.
                                applicationsRepo.saveApplication(initial.gateway.id!!, item)
                            }
                        }.isSuccess
                    }
                    .doOnNext {

                    }
                    // The saved message follows only a write that returned.
                    .filter { it }
                    .subscribe {
                        applicationFlowCoordinator.showSnackbar(
                            SnackbarMessage(
                                R.string.changes_saved
                            )
                        )
                    }
            )
        }
    }

    fun getFlowCoordinator() = applicationFlowCoordinator

    fun getApplicationsRepo() = applicationsRepo
}
