/*
 * Finds gateways that announce themselves by UDP multicast on the wlan0 interface, and fetches
 * their info and runnable projects over HTTP. Discovery turns each received datagram into a
 * GatewayPath when its text matches the announcement pattern and drops it otherwise. Each fetch
 * builds a fresh client component for the target path and runs on the network dispatcher. Info
 * failures come back as a GatewayError holding the path, while project failures come back as null.
 */
package com.garvozo.perspective.data

import android.app.Application
import android.content.Context
import android.net.wifi.WifiManager
import arrow.core.Either
import com.garvozo.perspective.AppDispatchers
import com.garvozo.perspective.RxSchedulers
import com.garvozo.perspective.data.model.ApplicationItem
import com.garvozo.perspective.data.model.Gateway
import com.garvozo.perspective.data.model.RunnableProject
import com.garvozo.perspective.data.repo.SettingsRepository
import com.garvozo.perspective.di.AppComponentApi
import com.garvozo.perspective.di.ClientComponent
import com.garvozo.perspective.di.GatewayComponent
import com.garvozo.perspective.shared.model.GatewayInfo
import com.garvozo.perspective.shared.model.GatewayPath
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.disposables.Disposables
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.IOException
import java.net.DatagramPacket
import java.net.InetAddress
import java.net.MulticastSocket
import java.net.NetworkInterface
import java.util.regex.Pattern

class GatewayService(
    private val appComponent: AppComponentApi,
    private val app: Application,
    private val schedulers: RxSchedulers,
    private val dispatcher: AppDispatchers,
    private val settings: SettingsRepository
) {

    companion object {
        // Announcement payload: "<address>:<port>main;<rest>"
        private val GATEWAY_PATTERN = Pattern.compile("(^.+):(\\d+)main;(.*)$")
    }

    private fun buildComponent(path: GatewayPath): ClientComponent =
        GatewayComponent.builder()
            .appComponent(appComponent)
            .gatewayPath(path)
            .build()

    fun discoverGateways(): Flowable<GatewayPath> {
        return Flowable.create<DatagramPacket>({ emitter ->
            // identify and join the multicast group
            val iFaces = NetworkInterface.getNetworkInterfaces()
            var iFace: NetworkInterface? = null
            while (iFaces.hasMoreElements()) {
                val candidateIFace = iFaces.nextElement()

                if (candidateIFace.name == "wlan0") iFace = candidateIFace
            }

            // Both settings are read with blocking calls, which is why the whole source is
            // subscribed on the background scheduler.
            val multicastIP: String = settings.observeSetting(PreferenceSetting.MulticastIpSetting)
                .blockingFirst()
            val multicastPort =
                settings.observeSetting(PreferenceSetting.MulticastReceivePortSetting).blockingFirst()

            if (iFace != null) {
                val wifiManager = app.getSystemService(Context.WIFI_SERVICE) as WifiManager

                // The lock is held while listening so the Wi-Fi stack delivers multicast packets;
                // it is released in finally on every exit path.
                val multicastLock = wifiManager.createMulticastLock("GatewayDiscover")
                multicastLock.acquire()

                val addr: InetAddress = InetAddress.getByName(multicastIP)
                val socket: MulticastSocket = MulticastSocket(multicastPort).apply {
                    networkInterface = iFace
                    joinGroup(addr)
                }

                // Disposal closes the socket, which ends a receive that is waiting for a packet.
                val disposable = Disposables.fromAction { socket.close() }

                emitter.setDisposable(disposable)

                try {
                    while (!disposable.isDisposed) {
                        // A fresh 256-byte buffer for each packet keeps packets that were already
                        // emitted intact; longer datagrams are cut to 256 bytes.
                        val buf = ByteArray(256)
                        val packet = DatagramPacket(buf, 256)

                        socket.receive(packet)

                        emitter.onNext(packet)
                    }
                } catch (e: IOException) {
                    // The socket closed by disposal ends the loop; other I/O errors reach the subscriber.
                    if (!disposable.isDisposed) throw e
                } finally {
                    multicastLock.release()
                    // After disposal the socket is already closed, so leaving the group is only
                    // attempted while the socket is still open.
                    if (!socket.isClosed) socket.leaveGroup(addr)
                    socket.close()
                }
            } else {
                Timber.d("Missing wlan0")
                // Without wlan0 the stream completes with no items rather than failing.
                emitter.onComplete()
            }
        }, BackpressureStrategy.BUFFER)
            .flatMap { packet: DatagramPacket ->
                parsePacket(packet).compose<GatewayPath> { Result.unwrapSuccesses(it) }
            }
            .doOnNext {
                Timber.d(it.toString())
            }
            .subscribeOn(schedulers.background)
    }

    private fun parsePacket(packet: DatagramPacket): Flowable<GatewayPath> {
        // Only the first packet.length entries count, because the buffer keeps its full 256-byte
        // size.
        val payload = String(packet.data, Charsets.UTF_8).let {
            it.substring(0 until packet.length)
        }

        val matcher = GATEWAY_PATTERN.matcher(payload)

        return if (matcher.matches()) {
            val address = matcher.group(1)
            val port = matcher.group(2).toInt()

            Flowable.just(
                GatewayPath("http", address, port)
            )
        } else Flowable.empty()
    }

    /**
     * A missing title, description or thumbnail becomes an empty string; the remaining fields get
     * fixed values.
     */
    private fun toApplicationItem(project: RunnableProject, gateway: Gateway) = ApplicationItem(
        null,
        gateway,
        project.name,
        project.title ?: "",
        project.description ?: "",
        false,
        "",
        project.thumbnailUrl ?: ""
    )

    suspend fun fetchGateway(path: GatewayPath): Either<GatewayError, Gateway> = fetchInfo(path)
        .map { it.populate(path) }

    suspend fun fetchInfo(path: GatewayPath): Either<GatewayError, GatewayInfo> =
        withContext(dispatcher.networkIO) {
            Either.catch {
                // A null from GatewayInfo.parse is turned into an exception, so Either.catch
                // reports it as a left like any network failure.
                buildComponent(path).gatewayInfoApi.getGatewayInfo()
                    .let(GatewayInfo::parse)
                    ?: throw IllegalArgumentException()
            }.mapLeft {
                GatewayError(path, it)
            }
        }


    suspend fun fetchGatewayApplications(gateway: Gateway): List<ApplicationItem>? =
        withContext(dispatcher.networkIO) {
            try {
                // Null stands for every failure; an empty list means the gateway returned no
                // projects.
                buildComponent(gateway.path).runnableProjectApi.getRunnableProjects()
                    .map {
                        toApplicationItem(it, gateway)
                    }
            } catch (t: Exception) {
                null
            }
        }
}
