/*
 * Hosts the gateway reorder screen. onViewCreated builds the adapter on the layout's RecyclerView,
 * gives the view model a relay as its gateways input, and feeds the view model's gatewayList into
 * the adapter on the main thread. Choosing save pushes the adapter's current order, drag changes
 * included, into that relay.
 */
package com.garvozo.perspective.ui.organizegateways

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvozo.perspective.AppComponentStore
import com.garvozo.perspectiveapp.R.id as ViewIds
import com.garvozo.perspective.data.model.Gateway
import com.garvozo.perspective.ui.BaseFragment
import com.garvozo.perspective.util.autoCleared
import com.garvozo.perspectiveapp.R
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.android.schedulers.AndroidSchedulers

class OrganizeGatewaysFragment : BaseFragment() {

    private var adapter by autoCleared<OrganizeGatewaysAdapter>()

    /**
     * Built on first use through the app component's factory; ViewModelProvider returns the same
     * instance for this fragment.
     */
    private val viewModel: OrganizeGatewaysViewModel by lazy {
        val component = AppComponentStore.appComponent.viewModelFactory()

        ViewModelProvider(this, component)
                .get(OrganizeGatewaysViewModel::class.java)
    }

    /**
     * PublishRelay keeps no value, so only saves made after the subscription in onViewCreated
     * reach the view model.
     */
    private val saveRelay = PublishRelay.create<List<Gateway>>()


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = OrganizeGatewaysAdapter(
                view.findViewById(ViewIds.recyclerView)
        )

        view.findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapter


        view.findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager =
            LinearLayoutManager(context)


        // The lambda gets the view model's inputs, subscribes the relay to inputs.gateways and
        // keeps that subscription in disposables.
        val output = viewModel.transform { inputs ->
            disposables.add(
                    saveRelay
                            .subscribe(inputs.gateways)
            )
        }

        // The adapter is a Consumer, so it subscribes directly; the main thread is needed because
        // accept updates the RecyclerView.
        disposables.add(
                output.gatewayList
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(adapter))

        // Without this call, onCreateOptionsMenu is not invoked and the save item never appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.reorder_gateways_menu, menu)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.reorder_frag, container, false)
    }

    override fun onDestroyView() {

        super.onDestroyView()

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.save -> {
                saveRelay.accept(adapter.gateways)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()

        // With a safe cast, a host that is not an AppCompatActivity leaves the title and up
        // buttons unchanged.
        val activity = activity as? AppCompatActivity

        activity?.apply {

            setTitle(R.string.organize_list)


            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
        }
    }

}
