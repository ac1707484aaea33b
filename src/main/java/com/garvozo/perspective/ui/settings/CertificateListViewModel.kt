/*
 * Exposes the repository's certificates both as a list of items and as a count for the list
 * screen. Both outputs map one replayed source. The repository stream is subscribed once, when the
 * first output subscriber arrives, and the second subscriber receives the latest array right away.
 * connect runs the caller's block against an input type with no members and returns the outputs.
 */
package com.garvozo.perspective.ui.settings

import com.garvozo.perspective.certificates.CertificateRepository
import com.garvozo.perspective.ui.BaseViewModel
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import java.security.cert.X509Certificate

class CertificateListViewModel(
    val certificateStore: CertificateRepository
) : BaseViewModel<CertificateListViewModel.CertificateListInputs, CertificateListViewModel.CertificateListOutputs>() {

    fun connect(inputs: CertificateListInputs.() -> Unit): CertificateListOutputs {
        this.inputs.run(inputs)

        return outputs
    }

    inner class CertificateListInputs

    private object CertificateItemMapper :
        Function<Array<Pair<String, X509Certificate>>, List<CertificateItem>> {
        override fun apply(it: Array<Pair<String, X509Certificate>>): List<CertificateItem> {
            return CertificateItem.create(it)
        }
    }

    private object CertificateCounter : Function<Array<Pair<String, X509Certificate>>, Int> {
        override fun apply(it: Array<Pair<String, X509Certificate>>): Int {
            return it.size
        }
    }

    inner class CertificateListOutputs {

        val certificates: Flowable<List<CertificateItem>>
        val certificateCount: Flowable<Int>

        init {
            val allCerts = certificateStore.getAllCertificates().replay(1)

            val mapperDisposer = DisposableCollector(disposables)

            // The connection Disposable from autoConnect goes to the inherited disposables, so the
            // repository subscription ends with them.
            val obs = allCerts.autoConnect(1, FunctionConsumer(mapperDisposer::collect))

            certificates = obs.map(CertificateItemMapper)

            certificateCount = obs.map(CertificateCounter)
        }

        /**
         * Purely to adapt from [Consumer] to [CompositeDisposable]
         */
        private inner class DisposableCollector(private val disposables: CompositeDisposable) {
            fun collect(d: Disposable) {
                disposables.add(d)
            }
        }
    }

    /**
     * These are initialized in this order when the view model is constructed, and the outputs init
     * reads certificateStore and disposables at that time.
     */
    private val inputs = CertificateListInputs()

    private val outputs = CertificateListOutputs()

    data class CertificateItem(val key: String, val certificate: X509Certificate) {
        companion object {
            /**
             * Keeps the array's order and keys as given, with one item per pair, so duplicate keys
             * yield duplicate items and an empty array gives an empty list.
             */
            fun create(certs: Array<Pair<String, X509Certificate>>) : List<CertificateItem> {
                val result = ArrayList<CertificateItem>(certs.size)
                for (pair in certs) {
                    result.add(CertificateItem(pair.first, pair.second))
                }

                return result
            }
        }
    }
}
