/*
 * Stores user-trusted certificate chains in two key store files in app storage and exposes them as
 * a reactive list. The first certificate of each chain goes into the leaf store under its label.
 * Later ones go into the chained store as label-1, label-2 and so on, and getCertificateChain
 * rebuilds a chain by walking these indexes until one is missing. The leaf store's in-memory
 * KeyStore is handed to the CombinedTrustManager at construction. Every add or remove saves both
 * files, rebuilds that trust manager and signals a change, which reloads the list that
 * getAllCertificates emits.
 */
package com.garvozo.perspective.certificates

import android.content.Context
import com.garvozo.perspective.RxSchedulers
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import java.io.EOFException
import java.io.File
import java.io.IOError
import java.security.KeyStore
import java.security.cert.X509Certificate
import java.util.Collections

class KeyStoreCertificates(
    context: Context,
    appTrustManager: CombinedTrustManager,
    private val schedulers: RxSchedulers
) : CertificateRepository {

    /**
     * Wraps one key store file. It loads the file from disk on first use and keeps the same
     * KeyStore instance afterwards, so edits stay in memory until save writes them out.
     */
    private class KeyStoreFile(private val context: Context, private val fileName: String) {
        @get:JvmName("lazyKeyStore")
        private val keyStore: KeyStore by lazy {
            loadKeyStore()
        }

        fun getKeyStore(): KeyStore {
            return keyStore
        }

        private fun loadKeyStore(): KeyStore {
            try {
                val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
                val file = getOrCreateFile()

                file.inputStream().use { inputStream ->
                    try {
                        // A zero-length file is loaded as null input, which starts an empty key
                        // store instead of failing to parse an empty stream.
                        keyStore.load(if (file.length() > 0) inputStream else null, password)
                    } catch (exception: EOFException) {
                        // A freshly created, empty file starts a new key store
                        keyStore.load(null, password)
                    }
                }

                return keyStore
            } catch (error: IOError) {
                throw AssertionError(error)
            }
        }

        private fun getOrCreateFile(): File {
            // Files live in the app's private files directory, and a missing file is created empty
            // so that both load and save have a file to open.
            return File(context.filesDir.absolutePath, fileName).apply {
                if (!exists()) {
                    createNewFile()
                }
            }
        }

        private val password = "password".toCharArray()

        fun save() {
            val file: File = getOrCreateFile()
            file.outputStream().use {
                keyStore.store(it, password)
            }
        }

        fun getCertificate(alias: String) = getKeyStore().getCertificate(alias) as? X509Certificate

        fun setCertificate(alias: String, certificate: X509Certificate) {
            getKeyStore().setCertificateEntry(alias, certificate)
        }

        fun deleteAliasAndIndexed(alias: String) {
            // Matches the alias and its indexed entries, so removing "site" also removes the chained
            // entries "site-1" and "site-2", but not "site2".
            val aliasOrIndexed = Regex("${Regex.escape(alias)}(-\\d+)?")
            // Aliases are first collected into a list so that entries are not deleted while the
            // alias enumeration is still being walked.
            val aliasesToDelete = getKeyStore().aliases().iterator().asSequence().filter { aliasOrIndexed.matches(it) }.toList()

            aliasesToDelete.forEach { aliasToDelete ->
                getKeyStore().deleteEntry(aliasToDelete)
            }
        }

        fun getAlias(certificate: X509Certificate): String? {
            return getKeyStore().getCertificateAlias(certificate)
        }
    }

    private val leafStore = KeyStoreFile(context, "leaf_certs")
    private val chainedStore = KeyStoreFile(context, "chained_certs")

    private val stores = arrayOf(leafStore, chainedStore)

    private val changeSubject: BehaviorProcessor<Unit> = BehaviorProcessor.create()

    private val trustManager: CombinedTrustManager = appTrustManager

    init {
        // The trust manager gets the same KeyStore object that this class edits, so a refresh
        // after each change sees the new entries. Only leaf certificates become its trust anchors.
        trustManager.setKeyStore(leafStore.getKeyStore())
        trustManager.refreshAppTrustManager()
    }

    override fun getUntrustedChains(): Flowable<Array<X509Certificate>> {
        return trustManager.untrustedChainsStream
    }

    @get:JvmName("lazyAllCertificates")
    private val allCertificates: Flowable<Array<Pair<String, X509Certificate>>> by lazy {
        // startWith gives each subscription an initial listing, since changeSubject holds no value
        // until the first change.
        changeSubject
            .startWith(
                Unit
            )
            .switchMap {
            Flowable.defer {
                Flowable.just(listLeafCertificateEntries())
            }.subscribeOn(schedulers.background)
        }
            .share()
    }

    override fun getAllCertificates(): Flowable<Array<Pair<String, X509Certificate>>> {
        return allCertificates
    }

    override fun getCertificateChain(alias: String): Array<out X509Certificate>? {
        val allCertificates: MutableList<X509Certificate> = mutableListOf()
        allCertificates.run {
            // For alias "site", this reads "site" from the leaf store and then "site-1" and
            // "site-2" from the chained store. It stops at the first index with no entry, so a
            // chain with a gap ends at the gap.
            var idx = 0
            while (true) {
                getStore(idx).getCertificate(
                    indexedAlias(alias, idx)
                )?.apply {
                    add(this)
                } ?: break
                idx++
            }
        }

        // Returns null rather than an empty array when the label has no leaf entry.
        return if (allCertificates.isEmpty()) null else allCertificates.toTypedArray()
    }

    override fun removeCertificate(alias: String) {
        stores.forEach {
            it.deleteAliasAndIndexed(alias)
        }
        persistAndNotify()
    }

    override fun hasAlias(certificate: X509Certificate): Boolean {
        // getCertificateAlias gives null when no entry in the leaf store holds this certificate.
        val alias = leafStore.getAlias(certificate)
        return !alias.isNullOrBlank()
    }

    override fun addCertificateChain(certChain: Array<out X509Certificate>, label: String): CertificateAddResult {
        // Only the leaf store is checked, so an existing label is never overwritten. Leftover
        // chained entries under the same label are not checked and are overwritten index by index.
        return if (leafStore.getCertificate(label) != null) {
            CertificateAddResult.AlreadyExists
        } else {
            certChain.forEachIndexed { idx, cert ->
                getStore(idx).setCertificate(
                    indexedAlias(
                        label,
                        idx
                    ), cert
                )
            }

            persistAndNotify()
            CertificateAddResult.Added
        }
    }

    private fun listLeafCertificateEntries(): Array<Pair<String, X509Certificate>> {
        return Collections.list(
            leafStore.getKeyStore().aliases()
        ).map {
            it to (
                leafStore.getKeyStore()
                    .getCertificate(it) as X509Certificate
                )
        }.toTypedArray()
    }

    // The first certificate of a chain lives in the leaf store, the rest in the chained store
    private fun getStore(idx: Int) = if (idx == 0) leafStore else chainedStore

    /**
     * Writes both files, then rebuilds the trust manager from the updated leaf store, then emits
     * so that getAllCertificates reloads its listing.
     */
    private fun persistAndNotify() {
        stores.forEach {
            it.save()
        }
        trustManager.refreshAppTrustManager()
        changeSubject.onNext(Unit)
    }

    /**
     * For example, indexedAlias("site", 2) gives "site-2", while index 0 keeps the bare label.
     */
    private fun indexedAlias(alias: String, idx: Int) =
        if (idx == 0) {
            alias
        } else {
            "$alias-$idx"
        }

    sealed class CertificateAddResult {
        object Added : CertificateAddResult()
        object AlreadyExists : CertificateAddResult()
    }
}
