/*
 * Turns scanned barcode data into results for the latest barcode action and keeps that action
 * across a saved instance state. Each action from the emitter is recorded in lastAction, and
 * resultReady switches to the newest action, mapping every value from emitBarcode through its
 * createResult. save stores the action in the shared map under a key written to the Bundle;
 * restore looks it up and replays it, so results after recreation still reach it.
 */
package com.garvozo.perspective.data

import android.os.Bundle
import com.garvozo.perspective.ui.perspective.action.ActionEmitter
import com.garvozo.perspective.ui.perspective.action.BarcodeClientAction
import com.garvozo.perspective.ui.perspective.action.ClientAction
import com.garvozo.perspective.ui.perspective.action.ResultEmitter
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import java.util.UUID

class BarcodeResultHandler(private var barcodeActionMap: MutableMap<String, BarcodeClientAction>, actionEmitter: ActionEmitter) : ResultEmitter {

    /**
     * Holds the latest action so save can persist it and later subscribers of resultReady receive
     * it.
     */
    private var lastAction: BehaviorRelay<BarcodeClientAction> = BehaviorRelay.create()
    private var currentKey: String? = null
    private val dataRelay = PublishRelay.create<BarcodeClientAction.Data>()

    override val resultReady: Flowable<ClientAction.Result<*, *>> = Flowable.merge(
        actionEmitter.action(BarcodeClientAction::class),
        lastAction.toFlowable(BackpressureStrategy.BUFFER)
    ).switchMap<ClientAction.Result<*, *>> {
        // Data sent before any action arrives is lost, since dataRelay keeps no values and no
        // inner subscription exists yet.
        dataRelay.map(BarcodeResultMapper(it)).toFlowable(BackpressureStrategy.BUFFER)
    }

    private val subscription: Disposable = actionEmitter.action(BarcodeClientAction::class)
        .subscribe(lastAction::accept)

    /**
     * After this, new actions are no longer recorded into lastAction.
     */
    fun clear() {
        currentKey?.let { barcodeActionMap.remove(it) }
        subscription.dispose()
    }

    fun emitBarcode(data: String, barcodeType: String) {
        dataRelay.accept(BarcodeClientAction.Data(data, System.currentTimeMillis(), barcodeType))
    }

    fun restore(savedInstanceState: Bundle?) {
        savedInstanceState?.getString("BarcodeActionKey")?.let { key ->
            barcodeActionMap[key]?.let {
                lastAction.accept(it)
                currentKey = key
            }
        }
    }

    fun save(outState: Bundle?) {
        if (lastAction.hasValue()) {
            // Reusing currentKey makes repeated saves overwrite one map entry instead of adding
            // new ones.
            val key = currentKey ?: UUID.randomUUID().toString()
            currentKey = key
            outState?.putString("BarcodeActionKey", key)
            barcodeActionMap.put(key, lastAction.value!!)
        }
    }

    private class BarcodeResultMapper(private val action: BarcodeClientAction) : Function<BarcodeClientAction.Data, ClientAction.Result<BarcodeClientAction.Data, out BarcodeClientAction.Config>> {
        override fun apply(t: BarcodeClientAction.Data): ClientAction.Result<BarcodeClientAction.Data, out BarcodeClientAction.Config> = action.createResult(t)
    }
}
