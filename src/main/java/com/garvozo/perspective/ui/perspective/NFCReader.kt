/*
 * Reads NDEF messages from NFC tags while the activity is resumed and turns them into results for
 * NDEF client actions. Each NDEFClientAction from the emitter is stored as pending and decides
 * whether foreground dispatch should be on. Dispatch is turned on only when the lifecycle is at
 * least RESUMED and is turned off on pause. The activity must pass its NFC intents to
 * handleIntent, which pushes their messages into a relay. Because flatMap keeps every inner stream
 * subscribed, each relayed message becomes one result for each action received so far.
 */
package com.garvozo.perspective.ui.perspective

import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NdefMessage
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.Ndef
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.garvozo.perspective.ui.perspective.action.ActionEmitter
import com.garvozo.perspective.ui.perspective.action.ClientAction
import com.garvozo.perspective.ui.perspective.action.NDEFClientAction
import com.garvozo.perspective.ui.perspective.action.ResultEmitter
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import timber.log.Timber

class NFCReader(
  private val activity: AppCompatActivity,
  private val lifecycle: Lifecycle,
  actionEmitter: ActionEmitter,
) : LifecycleObserver, ResultEmitter {

  private val ndefRelay: PublishRelay<NdefMessage> = PublishRelay.create()
  private val nfcAdapter: NfcAdapter? = NfcAdapter.getDefaultAdapter(activity)

  /**
   * The relay delivers only to current subscribers, so a tag read before any action arrives gives
   * no result.
   */
  override val resultReady: Flowable<ClientAction.Result<*, *>> =
    actionEmitter.action(NDEFClientAction::class)
      .doOnNext(::newAction)
      .flatMap { action ->
        ndefRelay.toFlowable(BackpressureStrategy.BUFFER).map {
          action.createResult(NDEFClientAction.Data.create(it.records))
        }
      }

  private var pendingAction: NDEFClientAction? = null

  /**
   * enabled is what the pending action asks for, and dispatchActive is whether the adapter has
   * dispatch on right now, so enable and disable calls are never repeated.
   */
  private var enabled = false
  private var dispatchActive = false

  init {
    lifecycle.addObserver(this)
  }

  private val filters by lazy {
    arrayOf(
      IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED).apply {
        try {
          addDataType("*/*")
        } catch (e: IntentFilter.MalformedMimeTypeException) {
          throw RuntimeException("fail", e)
        }
      },
    )
  }

  private val techLists = arrayOf(arrayOf(Ndef::class.java.name))

  private fun relayMessages(messages: List<NdefMessage>) {
    messages.forEach(ndefRelay::accept)
  }

  private fun enableForegroundDispatch() {
    if (enabled && !dispatchActive) {
      // With no NFC adapter, or with NFC turned off, nothing happens and dispatchActive stays
      // false, so a later resume tries again.
      nfcAdapter?.takeIf { it.isEnabled }?.let { adapter ->
        Timber.d("foregroundDispatch: enabled")
        // Single-top sends the tag intent to the running activity instance instead of starting a
        // new one.
        val intent = Intent(activity, activity.javaClass).apply {
          flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        val pendingIntent =
          PendingIntent.getActivity(activity, 0, intent, 0)
        adapter.enableForegroundDispatch(
          activity,
          pendingIntent,
          filters,
          techLists,
        )
        dispatchActive = true
      }
    }
  }

  private fun newAction(action: NDEFClientAction) {
    pendingAction = action
    enabled = action.config.enable
    // Before the resumed state, turning dispatch on is left to onResume.
    if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED))
      enableForegroundDispatch()
  }

  private fun disableForegroundDispatch() {
    if (dispatchActive) {
      Timber.d("foregroundDispatch: disabled")
      nfcAdapter?.disableForegroundDispatch(activity)
      dispatchActive = false
    }
  }

  fun handleIntent(intent: Intent) {
    Timber.d("Received: ${intent.action}")
    when (intent.action) {
      NfcAdapter.ACTION_NDEF_DISCOVERED -> {
        intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES)?.let { rawMsgs ->
          relayMessages(rawMsgs.map { it as NdefMessage })
        } ?: Timber.e("No EXTRA_NDEF_MESSAGES")
      }

      NfcAdapter.ACTION_TECH_DISCOVERED -> {
        val tag: Tag? = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG)
        // Only tags that expose Ndef are read, using the message cached when the tag was found, so
        // nothing is exchanged with the tag here.
        if (tag?.techList?.contains(Ndef::class.java.name) == true) {
          val ndef = Ndef.get(tag)

          ndef.cachedNdefMessage?.let {
            relayMessages(listOf(it))
          } ?: Timber.e("No cachedNdefMessage")
        } else
          Timber.e("Missing Ndef::class from techList")
      }
    }
    // unless reading continuously, stop listening after a read
    if (pendingAction?.config?.continuousRead != true) {
      enabled = false
      disableForegroundDispatch()
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  fun onDestroy() {
    // Dropping the observer on destroy keeps the lifecycle from holding on to this reader and its
    // activity.
    lifecycle.removeObserver(this)
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  fun onPause() = disableForegroundDispatch()

  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  fun onResume() = enableForegroundDispatch()

}
