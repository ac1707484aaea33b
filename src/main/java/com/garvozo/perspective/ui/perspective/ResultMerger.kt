package com.garvozo.perspective.ui.perspective

import com.garvozo.perspective.shared.ClientLifecycle
import com.garvozo.perspective.ui.perspective.action.ClientAction
import com.garvozo.perspective.ui.perspective.action.ResultEmitter
import io.reactivex.Flowable

/**
 * Collects events from multiple [ResultEmitter]s into a single [Flowable].
 */
class ResultMerger(eventItems: Array<Item>, private val webInterface: ActionBridge) {

  /**
   * With empty triggers, results are forwarded as soon as they are emitted.
   */
  data class Item(val emitter: ResultEmitter, val lifecycleTriggers: List<ClientLifecycle> = emptyList())

  private val mergedResults = Flowable.merge(eventItems.map { wrap(it) })

  /**
   * If [lifecycleTriggers] is not empty, results are only forwarded from this emitter when one of those lifecycle
   * states occur.
   */
  private fun wrap(item: Item) = if (item.lifecycleTriggers.isNotEmpty()) {
    // The emitter's latest result is emitted once on each matching lifecycle state, the current one
    // included; a newer result replaces it, so an earlier result is not emitted again.
    item.emitter.resultReady.switchMap { result ->
      webInterface.lifecycleStates
        .filter(item.lifecycleTriggers::contains)
        .map { result }
    }
  } else {
    item.emitter.resultReady
  }

  fun getResults(): Flowable<ClientAction.Result<*, *>> = mergedResults
}
