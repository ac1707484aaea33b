/*
 * Shows the stored trust certificates in a list with an empty-state view, and opens a
 * certificate's details when a row is tapped. On view creation it builds the adapter and gets a
 * view model through the app component's factory. It then subscribes to the view model's
 * certificate list and count on the fragment's scheduler, adding each subscription to disposables.
 * Row taps travel from the view holder's click listener, through the adapter's selections relay,
 * to the navigator taken from the host in onAttach. The count stream switches between the list and
 * the empty state by changing their alpha.
 */
package com.garvozo.perspective.ui.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvozo.perspective.AppComponentStore
import com.garvozo.perspectiveapp.R.id as ViewIds
import com.garvozo.perspective.ui.BaseFragment
import com.garvozo.perspective.ui.EmptyStateView
import com.garvozo.perspective.ui.gatewaytrustcertificate.TrustCertificateHost
import com.garvozo.perspective.ui.gatewaytrustcertificate.TrustCertificateView
import com.garvozo.perspective.util.autoCleared
import com.garvozo.perspectiveapp.R
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class CertificateListFragment : BaseFragment() {

    /**
     * Set in onAttach from the host activity, so it can only be used after attach.
     */
    private lateinit var certNavigator: TrustCertificateView

    private var adapter: CertificateListAdapter by autoCleared()

    private fun createViewModel(): CertificateListViewModel {
        return ViewModelProvider(this,
                AppComponentStore.appComponent.viewModelFactory())[CertificateListViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.certificate_list_frag, container, false)
    }

    /**
     * A count of 0 shows the empty state at alpha 1 and hides the list, and any other count does
     * the reverse. With force the alphas are set at once; otherwise they animate from their
     * current values.
     */
    private fun updateCertificateCount(count: Int, force: Boolean) {
        val emptyStateVisibility = if (count == 0) 1F else 0F
        val listVisibility = if (count == 0) 0F else 1F
        if (force) {
            requireView().findViewById<RecyclerView>(ViewIds.recyclerView).alpha = listVisibility
            requireView().findViewById<EmptyStateView>(ViewIds.emptyState).alpha = emptyStateVisibility
        } else {
            requireView().findViewById<RecyclerView>(ViewIds.recyclerView).animate().alpha(listVisibility)
            requireView().findViewById<EmptyStateView>(ViewIds.emptyState).animate().alpha(emptyStateVisibility)
        }
        requireView().findViewById<TextView>(ViewIds.txtCertificateCount).text = count.toString()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = CertificateListAdapter()

        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapter
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = LinearLayoutManager(context)

        requireView().findViewById<EmptyStateView>(ViewIds.emptyState).setSettings(
            EmptyStateView.Props(
                R.drawable.ic_illustration_no_cert,
                R.string.no_certificates,
                R.string.no_certificates_desc
            )
        )

        // Stays hidden until the first count arrives and sets its alpha.
        requireView().findViewById<EmptyStateView>(ViewIds.emptyState).alpha = 0F

        val outputs = createViewModel().connect {
            disposables.addAll(
                adapter.selections
                    .throttleFirst(2000L, TimeUnit.MILLISECONDS, Schedulers.computation())
                    .observeOn(scheduler)
                    .subscribe { certNavigator.showCertificate(it.key) }
            )
        }

        disposables.add(
            outputs.certificates.observeOn(scheduler).subscribe(adapter)
        )

        // The first count is applied without animation
        disposables.add(
            outputs.certificateCount.observeOn(scheduler).scan(0) { acc, certCount ->
                updateCertificateCount(certCount, acc == 0)
                // scan starts at 0 and adds one per count, so only the first count sees acc equal
                // to 0 and is forced. For counts 3 then 0, the list appears at once and then fades
                // out as the empty state fades in.
                acc + 1
            }.subscribe()
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Requires the host activity to implement TrustCertificateHost; with any other host this
        // cast throws ClassCastException.
        certNavigator = (context as TrustCertificateHost).trustCertificateView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        (activity as? AppCompatActivity)?.apply {
            setTitle(R.string.certificate_list)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
        }
    }

    /**
     * Holds the current list and publishes tapped items on selections.
     */
    class CertificateListAdapter : Consumer<List<CertificateListViewModel.CertificateItem>>,
        RecyclerView.Adapter<CertificateViewHolder>() {

        val selections: PublishRelay<CertificateListViewModel.CertificateItem> = PublishRelay.create()
        private var certs: List<CertificateListViewModel.CertificateItem> = listOf()

        override fun accept(newCerts: List<CertificateListViewModel.CertificateItem>) {
            val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                // Items count as having equal contents whenever their keys match, so an entry kept
                // under the same key is not rebound.
                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                    areItemsTheSame(oldItemPosition, newItemPosition)

                override fun getNewListSize() = newCerts.size

                override fun getOldListSize() = certs.size

                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                    certs[oldItemPosition].key == newCerts[newItemPosition].key
            })

            // The new list is stored before dispatching, so binds triggered by the dispatched
            // updates read their positions from it.
            certs = newCerts

            result.dispatchUpdatesTo(this)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CertificateViewHolder {
            return CertificateViewHolder.from(parent)
        }

        override fun onBindViewHolder(holder: CertificateViewHolder, position: Int) {
            // A new forwarder is created on each bind, and it only relays the item to selections.
            holder.bind(certs[position], CertificateSelectionForwarder(selections))
        }

        override fun getItemCount() = certs.size

        class CertificateSelectionForwarder(
            private val selections: PublishRelay<CertificateListViewModel.CertificateItem>
        ) : (CertificateListViewModel.CertificateItem) -> Unit {
            override fun invoke(certificateItem: CertificateListViewModel.CertificateItem) {
                selections.accept(certificateItem)
            }
        }
    }

    class CertificateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(
            item: CertificateListViewModel.CertificateItem,
            selected: (CertificateListViewModel.CertificateItem) -> Unit
        ) {
            itemView.findViewById<TextView>(ViewIds.txtName).text = item.key

            // Rebinding replaces the listener, so a recycled holder reports the item it now shows.
            itemView.setOnClickListener { view ->
                selected.invoke(item)
            }
        }

        companion object {
            fun from(parent: ViewGroup): CertificateViewHolder {
                return CertificateViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.certificate_cell, parent, false
                    )
                )
            }
        }
    }
}
