/*
 * Shows the gateway list screen. It puts a GatewayListAdapter into a RecyclerView with sticky
 * headers and links it to GatewayListViewModel in both directions. Gateway taps and retry taps go
 * from the adapter into the view model's inputs. Row lists come back into the adapter, and
 * selections go to the host activity's listener. navigator must be set in onAttach before
 * onViewCreated subscribes to selections, and every subscription is added to disposables. On start
 * it sets the action bar title and up arrow, and it animates a low bottom sheet peek height up to
 * 56dp.
 */
package com.garvozo.perspective.ui.gatewaylist

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.garvozo.perspective.AppComponentStore
import com.garvozo.perspective.ui.AddApplicationActivity
import com.garvozo.perspective.ui.ApplicationListView
import com.garvozo.perspective.ui.BaseFragment
import com.garvozo.perspective.ui.BottomSheetHost
import com.garvozo.perspective.ui.StickyHeaderDecoration
import com.garvozo.perspective.ui.applications.DisplayUtil
import com.garvozo.perspective.util.autoCleared
import com.garvozo.perspectiveapp.R
import kotlinx.android.synthetic.main.gateway_list_frag.*

class GatewayListFragment : BaseFragment() {

    // Assigned in onViewCreated before the bindings, because both the input subscriptions and the
    // rows subscription use it.
    private var adapter: GatewayListAdapter by autoCleared()

    // Taken from the host activity in onAttach, which Android calls before onViewCreated, so it is
    // set by the time selections are subscribed.
    private lateinit var navigator: ApplicationListView

    // Built on first access inside onViewCreated. Passing the fragment as owner scopes the view
    // model to the fragment, so it outlives a rebuilt view.
    private val viewModel by lazy {
        ViewModelProvider(
            this,
            AppComponentStore.appComponent.viewModelFactory()
        ).get(GatewayListViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Extra bottom padding on the root view
        val navigationBarPadding = DisplayUtil.dpToPx(16f, view.context).toInt()
        // Keeps the current padding and adds the extra amount to the bottom only. Running this
        // twice on the same view would add it twice.
        view.setPadding(
            view.paddingLeft,
            view.paddingTop,
            view.paddingRight,
            view.paddingBottom + navigationBarPadding
        )

        adapter = GatewayListAdapter()
        val layoutManager = LinearLayoutManager(context)
        gatewayListRecycler.apply {
            this.layoutManager = layoutManager
            adapter = this@GatewayListFragment.adapter
            // One adapter instance is both the data source and the header source for the
            // decoration.
            addItemDecoration(StickyHeaderDecoration(this@GatewayListFragment.adapter))
        }

        // The lambda runs at once against the view model's Inputs and pushes adapter events in.
        // The returned Outputs are then subscribed, so rows feed the adapter and selections reach
        // the navigator.
        viewModel.bind {
            disposables.addAll(
                adapter.gatewayStream.subscribe(it.gatewayTap),
                adapter.retryStream.subscribe(it.refreshTap)
            )
        }.let { outputs ->
            disposables.addAll(
                outputs.rows.subscribe(adapter),
                outputs.selections.subscribe(navigator::selectedGateway)
            )
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the fragment is attached to any other activity type.
        navigator = (context as AddApplicationActivity).listener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.gateway_list_frag, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()

        (activity as? AppCompatActivity)?.apply {
            setTitle(R.string.gateways)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
        }

        // Animate the bottom sheet's peek height up to 56dp when it is lower than 56dp
        (activity as? BottomSheetHost)?.let { bottomSheetHost ->
            bottomSheetHost.bottomSheetBehavior?.let { bsb ->
                if (bsb.peekHeight >= DisplayUtil.dpToPx(56f, requireActivity())) return

                val newPeekHeight = DisplayUtil.dpToPx(56f, requireActivity())

                // Only the interpolated fraction, from 0 to 1, is used, so the 0 to 100 range has
                // no effect. The peek grows from 0 to newPeekHeight: with newPeekHeight at 112 px,
                // a fraction of 0.5 gives 56 px.
                val animator = ValueAnimator.ofFloat(0f, 100f).apply {
                    addUpdateListener { progress ->
                        bsb.peekHeight = (newPeekHeight * progress.animatedFraction).toInt()
                    }
                    interpolator = FastOutSlowInInterpolator()
                    duration = 500
                }
                animator.start()
            }
        }
    }

    companion object {
    }
}
