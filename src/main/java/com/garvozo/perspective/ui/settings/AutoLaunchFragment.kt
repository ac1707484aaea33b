/*
 * Shows and edits the auto-launch setting: a switch that turns it on or off, the chosen
 * application's name, and a change link that opens the application list. User toggles go into the
 * view model through connect, and each of its outputs drives one part of the screen after being
 * moved to the fragment's scheduler. A locked state disables the switch, shows a warning, and
 * turns change taps into a toast instead of navigation.
 */
package com.garvozo.perspective.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.garvozo.perspective.AppComponentStore
import com.garvozo.perspectiveapp.R.id as ViewIds
import com.garvozo.perspective.data.AutoLaunch
import com.garvozo.perspective.ui.BaseFragment
import com.garvozo.perspective.util.RxTransformers
import com.garvozo.perspective.util.extensions.locale
import com.garvozo.perspectiveapp.R
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import io.reactivex.BackpressureStrategy

class AutoLaunchFragment : BaseFragment() {
    /**
     * Grab a reference to the [AutoLaunchSettings] view model.
     */
    private val viewModel by lazy {
        AppComponentStore.appComponent
            .viewModelFactory()
            .let {
                ViewModelProvider(this, it).get(AutoLaunchSettings::class.java)
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView()
            .findViewById<TextView>(ViewIds.changeText)
            .text = getString(R.string.change).toUpperCase(locale())

        // skip(1) drops the switch's current state, which checkedChanges emits on subscribe, so
        // only real toggles are forwarded to enabled.
        val outputs: AutoLaunchSettings.AutoLaunchOutputs = viewModel.connect {
            disposables.addAll(
                RxCompoundButton.checkedChanges(view.findViewById<SwitchCompat>(ViewIds.enableSwitch))
                    .skip(1L)
                    .subscribe(enabled)
            )
        }

        // The app picker row stays hidden until autoLaunchEnabled emits and showChangeApp sets its
        // visibility.
        getToggleViews().forEach {
            it?.visibility = View.GONE
        }


        val changeClicks =
            RxView.clicks(view.findViewById<TextView>(ViewIds.changeText))
                .toFlowable(BackpressureStrategy.LATEST)
                .switchMap {
                    // Each click is checked against outputs.locked, and the result is used as the
                    // lock state.
                    outputs.locked.take(1L)
                }
                .subscribe { isLocked ->
                    if (!isLocked) {
                        // The list is added on top of the container with the AppSelect tag and put
                        // on the back stack, so pressing back returns to this screen.
                        ApplicationsFragment()
                            .let { app ->
                                parentFragmentManager
                                    .beginTransaction()
                                    .add(R.id.fragmentContainer, app, "AppSelect")
                                    .addToBackStack(null)
                                    .commit()
                            }
                    } else {
                        // This is shown instead of navigation while locked; the locked
                        // subscription below also disables the switch in that state.
                        Toast.makeText(requireContext(), getString(R.string.auto_launch_locked_warning), Toast.LENGTH_SHORT).show()
                    }

                }
        disposables.add(changeClicks)

        // Every subscription is held in disposables, and each output is observed on scheduler
        // before it touches views.
        disposables.addAll(

            outputs.locked.observeOn(scheduler)
                .subscribe { isLocked ->
                    view.findViewById<SwitchCompat>(ViewIds.enableSwitch).isEnabled = !isLocked
                    view.findViewById<TextView>(ViewIds.autoLaunchWarningText).visibility = if (isLocked) View.VISIBLE else View.GONE
                },
            outputs.app.observeOn(scheduler)
                .map {
                    // Skip shows placeholder text, and Launch shows the chosen app's displayTitle.
                    when (it) {
                        is AutoLaunch.AutoLaunchState.Skip -> getString(R.string.no_app_selected)
                        is AutoLaunch.AutoLaunchState.Launch -> it.app.displayTitle
                    }
                }
                .subscribe { name ->
                    view.findViewById<TextView>(ViewIds.applicationName).text = name
                },
            outputs.enabledOnce
                .observeOn(scheduler)
                .compose(RxTransformers.flagFirst<Boolean>())
                .map { it.value to it.flag }
                .subscribe { (value, fromUser) ->
                    view.findViewById<SwitchCompat>(ViewIds.enableSwitch).apply {
                        isChecked = value
                        // When flagFirst sets the flag, the switch skips its animation and shows
                        // the checked state at once.
                        if (fromUser) {
                            // jump to the end of the toggle animation
                            view.findViewById<SwitchCompat>(ViewIds.enableSwitch)
                                .jumpDrawablesToCurrentState()
                        }
                    }
                },
            outputs.autoLaunchEnabled.observeOn(scheduler)
                .subscribe(this::showChangeApp)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.auto_launch_frag, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun getToggleViews() =
        requireView().run {
            // The entries are nullable because findViewById can return null, so callers apply
            // visibility with safe calls.
            arrayOf<View?>(
                findViewById<ConstraintLayout>(ViewIds.selectAppContainer),
                findViewById<TextView>(ViewIds.changeText),
                findViewById<TextView>(ViewIds.applicationName),
                findViewById<View>(ViewIds.bottomDivider)
            )
        }

    private fun showChangeApp(visible: Boolean) {
        val newVisibility = if (visible) View.VISIBLE else View.GONE
        getToggleViews().forEach {
            it?.visibility = newVisibility
        }
    }

    /**
     * Title and up navigation are set here so they are applied again each time this fragment
     * resumes, and only when the host is an AppCompatActivity.
     */
    override fun onResume() {
        super.onResume()
        (activity as? AppCompatActivity)?.apply {
            setTitle(R.string.auto_launch)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
        }
    }
}
