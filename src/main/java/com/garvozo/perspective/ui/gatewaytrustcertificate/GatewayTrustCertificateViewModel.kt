/*
 * Drives the certificate-trust screens from one serialized BehaviorRelay of State: every change
 * replaces or copies the whole State, and each Outputs stream maps it, so the newest value always
 * wins. Setting gatewayPath or calling setAlias chooses what is shown, and validate fetches a
 * gateway through fetchChain, which turns a certificate failure into the untrusted chain to
 * display. Taps on trustAndRefresh are paired with the latest buttonState and run by runAction on
 * the background scheduler, where calls may block on the gateway service. After a chain is
 * trusted, refresh looks for secure backups that still need trusting before sending the gateway
 * result on gatewayResult.
 */
package com.garvozo.perspective.ui.gatewaytrustcertificate

import arrow.core.Either
import com.garvozo.perspective.RxSchedulers
import com.garvozo.perspective.certificates.CertificateRepository
import com.garvozo.perspective.data.GatewayError
import com.garvozo.perspective.data.GatewayService
import com.garvozo.perspective.data.model.Gateway
import com.garvozo.perspective.shared.model.GatewayPath
import com.garvozo.perspective.ui.BaseViewModel
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import kotlinx.coroutines.rx2.rxSingle
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.text.DateFormat
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLHandshakeException

/**
 * Shared by the trust screens of one activity: the store choice (GatewayTrustTypeFragment), the
 * chain and its trust button (AddCertificateFragment) and a stored chain (GatewayCertsFragment).
 * It shows either a stored chain, named by its alias, or the chain the gateway at [gatewayPath]
 * presents, and trusts that chain in the app's store or hands it to the system's.
 */
class GatewayTrustCertificateViewModel(
    private val certificates: CertificateRepository,
    private val gatewayService: GatewayService,
    private val schedulers: RxSchedulers
) : BaseViewModel<GatewayTrustCertificateViewModel.Inputs, GatewayTrustCertificateViewModel.Outputs>() {

    /**
     * Local is the default in storeTypes; System makes buttonState offer ExportToSystem instead of
     * TrustCertificate.
     */
    enum class StoreType { System, Local }

    /**
     * Hidden is the State default; validate picks Primary when the path equals gatewayPath and
     * Backup otherwise.
     */
    enum class CertificateSlot { Primary, Backup, Hidden }

    enum class TrustAction { AddApplications, TrustCertificate, AdditionalCert, ExportToSystem }

    enum class ValidationState { Valid, Error, Validating, Hidden }

    /**
     * signer is null for a self-signed certificate, whose issuer equals its subject.
     */
    data class HeaderDetails(val title: String, val signer: String?, val expires: String)

    /**
     * Emitted on nextAction; alias is the stored alias, or host:port of the shown path when no
     * alias is set.
     */
    class CertificateInstall(val certChain: Array<out X509Certificate>, val alias: String)

    /**
     * [path] is the gateway whose chain is shown (the chosen one, or its backup in the Backup slot);
     * [backup] is a backup gateway whose chain still has to be trusted after this one.
     */
    private data class State(
        val path: GatewayPath? = null,
        val alias: String? = null,
        val chain: Array<out X509Certificate>? = null,
        val slot: CertificateSlot = CertificateSlot.Hidden,
        val validation: ValidationState = ValidationState.Hidden,
        val gateway: Gateway? = null,
        val backup: Pair<GatewayPath, Array<out X509Certificate>>? = null,
        val exported: Boolean = false
    )

    /**
     * toSerialized lets the background callbacks of runAction and validate and callers of the
     * public setters accept States without interleaving.
     */
    private val state = BehaviorRelay.createDefault(State()).toSerialized()
    /**
     * Seeded with Local so that combineLatest in buttonState can emit before any store is picked.
     */
    private val storeTypes = BehaviorRelay.createDefault(StoreType.Local)
    /**
     * A PublishRelay, so a result sent while nothing subscribes to gatewayResult is lost; installs
     * behaves the same way.
     */
    private val results = PublishRelay.create<Either<GatewayError, Gateway>>()
    private val installs = PublishRelay.create<CertificateInstall>()

    private val inputs = Inputs()
    /**
     * Declared after the relays and inputs because Outputs reads state, storeTypes and
     * inputs.installRelay while it is constructed.
     */
    private val outputs = Outputs()

    /**
     * The gateway the trust flow started from; its result is what [Outputs.gatewayResult] hands on.
     */
    var gatewayPath: GatewayPath? = null
        set(value) {
            field = value
            // Replaces the whole State, dropping any alias, chain, backup or exported flag left
            // from an earlier target.
            state.accept(State(path = value, slot = CertificateSlot.Primary))
        }

    init {
        // Subscribing withLatestFrom to buttonState connects its autoConnect, so each tap pairs
        // with the action currently shown.
        disposables.addAll(
            inputs.storeTypeRelay.subscribe(storeTypes),
            inputs.deleteRelay.observeOn(schedulers.background).subscribe {
                // Removes an entry only while a stored chain is shown; with no alias it does
                // nothing, and the shown State is left as it is.
                currentState().alias?.let(certificates::removeCertificate)
            },
            inputs.trustAndRefresh.withLatestFrom(outputs.buttonState, BiFunction { _: Unit, action: TrustAction -> action })
                .observeOn(schedulers.background)
                .subscribe(::runAction)
        )
    }

    /**
     * Shows the chain stored under [alias], or with null, the chain [gatewayPath] presents.
     */
    fun setAlias(alias: String?) {
        if (alias != null) {
            // A stored chain has no path, so hasPath is false and the slot falls back to Hidden.
            state.accept(State(alias = alias, chain = certificates.getCertificateChain(alias)))
        } else {
            // With no gatewayPath set, a null alias leaves the state unchanged.
            gatewayPath?.let(::validate)
        }
    }

    fun editAlias(alias: String?) = setAlias(alias)

    fun bind(inputs: (Inputs) -> Unit): Outputs {
        inputs(this.inputs)
        // Every call passes the same Inputs and returns the same Outputs, so repeated binds share
        // the relays.
        return outputs
    }

    class Inputs {
        val deleteRelay: PublishRelay<Unit> = PublishRelay.create()
        val storeTypeRelay: PublishRelay<StoreType> = PublishRelay.create()
        val installRelay: PublishRelay<Unit> = PublishRelay.create()
        val trustAndRefresh: PublishRelay<Unit> = PublishRelay.create()
    }

    inner class Outputs {
        val hasPath: Observable<Boolean> = state.map { it.path != null && it.alias == null }.distinctUntilChanged()

        val pathLabel: Observable<String> = state.filter { it.path != null }.map { it.path!!.url }.distinctUntilChanged()

        val validation: Observable<ValidationState> = state.map { it.validation }.distinctUntilChanged()

        val location: Observable<CertificateSlot> = state.map { it.slot }.distinctUntilChanged()

        private val chain: Observable<Array<out X509Certificate>> =
            state.filter { it.chain != null }.map { it.chain!! }.distinctUntilChanged()

        /**
         * One entry per certificate, in chain order.
         */
        val headerDetailsList: Observable<List<HeaderDetails>> = chain.map { it.map(::headerDetails) }

        val headerDetails: Observable<HeaderDetails> = chain.map { headerDetails(it.first()) }

        val certificateLabel: Observable<String> = chain.map { it.first().toString() }

        val storeType: Observable<StoreType> = storeTypes

        /**
         * The order of the when branches sets the priority. Example: a gateway chain with backup
         * set while the store is System gives AdditionalCert, because the backup check comes
         * before the store check. replay(1) gives late subscribers the current action, and the
         * connection is added to disposables.
         */
        val buttonState: Observable<TrustAction> = Observable.combineLatest(state, storeTypes,
            BiFunction { state: State, store: StoreType ->
                when {
                    state.alias != null -> TrustAction.ExportToSystem
                    // exported turns the button into AddApplications until refresh finds a backup
                    // and clears it.
                    state.chain == null || state.exported -> TrustAction.AddApplications
                    state.backup != null -> TrustAction.AdditionalCert
                    store == StoreType.System -> TrustAction.ExportToSystem
                    else -> TrustAction.TrustCertificate
                }
            }).distinctUntilChanged()
            .replay(1)
            .autoConnect(1, disposables::add)

        val startInstallCert: Observable<Unit> = inputs.installRelay

        val nextAction: Observable<CertificateInstall> = installs

        val gatewayResult: Observable<Either<GatewayError, Gateway>> = results
    }

    /**
     * A BehaviorRelay always holds a value, so blockingFirst returns at once with the latest
     * State.
     */
    private fun currentState() = state.blockingFirst()

    private fun runAction(action: TrustAction) {
        val current = currentState()
        val chain = current.chain
        when (action) {
            TrustAction.ExportToSystem -> if (chain != null) {
                installs.accept(CertificateInstall(chain, current.alias ?: aliasFor(current.path!!)))
                // Only a gateway chain is marked exported; a stored alias keeps ExportToSystem so
                // it can be exported again.
                if (current.alias == null) state.accept(current.copy(exported = true))
            }
            TrustAction.TrustCertificate -> if (chain != null && current.path != null) {
                // Stored under the same host:port alias that ExportToSystem uses; refresh then
                // runs on this background thread.
                certificates.addCertificateChain(chain, aliasFor(current.path))
                refresh()
            }
            // Swaps the backup's chain in as the shown one; clearing backup lets buttonState fall
            // through to the store choice again.
            TrustAction.AdditionalCert -> current.backup?.let { (path, backupChain) ->
                state.accept(current.copy(path = path, chain = backupChain, slot = CertificateSlot.Backup, backup = null))
            }
            TrustAction.AddApplications -> refresh()
        }
    }

    /**
     * Fetches the chosen gateway again: once it answers, a secure backup it names whose chain is
     * untrusted comes next, else the gateway is handed on. A gateway that still fails is validated
     * again, which shows its chain or the error.
     */
    private fun refresh() {
        val path = gatewayPath ?: return
        // Blocks the calling thread; runAction reaches this point on schedulers.background.
        val result = rxSingle { gatewayService.fetchGateway(path) }.blockingGet()
        if (result !is Either.Right) {
            validate(path)
            return
        }
        // A failed info fetch counts as no backups, and only secure addresses are checked.
        val backups = rxSingle { gatewayService.fetchInfo(path) }.blockingGet()
            .fold({ emptyList() }, { info -> info.redundantBackupAddresses.filter { it.isSecure } })
        // The sequence is lazy, so backups are fetched one at a time and fetching stops at the
        // first whose chain is untrusted; a backup that answers or fails is skipped.
        val untrustedBackup = backups.asSequence().mapNotNull { backup ->
            fetchChain(backup).blockingGet().chain?.let { backup to it }
        }.firstOrNull()
        if (untrustedBackup != null) {
            // Keeps the shown chain but sets backup, so buttonState becomes AdditionalCert and the
            // result waits.
            state.accept(currentState().copy(backup = untrustedBackup, exported = false))
        } else {
            // Sent only when no backup still needs trusting.
            results.accept(result)
        }
    }

    private fun validate(path: GatewayPath) {
        val slot = if (path == gatewayPath) CertificateSlot.Primary else CertificateSlot.Backup
        // Clears any earlier chain so nothing stale shows while validating.
        state.accept(State(path = path, slot = slot, validation = ValidationState.Validating))
        // Added to disposables so it ends with the view model; a later validate does not cancel an
        // earlier one, and whichever finishes last sets the State.
        disposables.add(
            fetchChain(path)
                .subscribeOn(schedulers.background)
                .subscribe { fetched -> state.accept(fetched.copy(slot = slot)) }
        )
    }

    /**
     * Valid with the gateway when it answers, Valid with the chain it presents when that chain is
     * untrusted, else Error.
     */
    private fun fetchChain(path: GatewayPath): Single<State> =
        rxSingle { gatewayService.fetchGateway(path) }
            .flatMap { result ->
                when {
                    result is Either.Right ->
                        Single.just(State(path = path, validation = ValidationState.Valid, gateway = result.b))
                    // Only a handshake failure caused by a CertificateException reads an untrusted
                    // chain, and the first chain the repository emits is taken; a timeout, an
                    // empty stream or an error becomes Error through onErrorReturnItem.
                    result is Either.Left && isCertificateError(result.a) ->
                        certificates.getUntrustedChains().firstOrError()
                            .timeout(5, TimeUnit.SECONDS, schedulers.background)
                            .map { State(path = path, chain = it, validation = ValidationState.Valid) }
                    else -> Single.just(State(path = path, validation = ValidationState.Error))
                }
            }
            .onErrorReturnItem(State(path = path, validation = ValidationState.Error))

    /**
     * False for a null throwable or for any other exception type.
     */
    private fun isCertificateError(error: GatewayError): Boolean =
        (error.throwable as? SSLHandshakeException)?.cause is CertificateException

    /**
     * Example: hostname host with port 8060 gives host:8060.
     */
    private fun aliasFor(path: GatewayPath) = "${path.hostname}:${path.port}"

    /**
     * expires uses the default locale's date format.
     */
    private fun headerDetails(certificate: X509Certificate) = HeaderDetails(
        title = commonName(certificate.subjectX500Principal.name),
        signer = certificate.issuerX500Principal.takeIf { it != certificate.subjectX500Principal }
            ?.let { commonName(it.name) },
        expires = DateFormat.getDateInstance().format(certificate.notAfter)
    )

    /**
     * Example: "CN=Gw, O=Org" gives "Gw"; "O=Org", which has no CN part, is returned whole.
     */
    private fun commonName(name: String) =
        name.split(",").map { it.trim() }.firstOrNull { it.startsWith("CN=") }?.removePrefix("CN=") ?: name
}
