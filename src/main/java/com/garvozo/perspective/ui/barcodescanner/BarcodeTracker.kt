/*
 * Lets several pointers drag view-box handles at once, keyed by pointer id. trackAt grabs the
 * handle under a pointer and stores the handle's offset from that pointer; moveLocation then asks
 * the view box to move that handle to pointer plus offset. remove and clear release one pointer or
 * all of them.
 */
package com.garvozo.perspective.ui.barcodescanner

internal class BarcodeTracker(private val viewBox: ViewBoxController) {
    private class TrackedLocation(val location: ViewLocation, var offsetX: Float, var offsetY: Float)

    private val locations = mutableMapOf<Int, TrackedLocation>()

    fun clear() {
        locations.clear()
    }

    fun remove(id: Int) {
        locations.remove(id)
    }

    /**
     * A coordinate reported back to the callback is stored minus the pointer, so the next move
     * starts from where the handle actually ended; a null coordinate leaves that offset as it was.
     */
    fun moveLocation(pointerX: Float, pointerY: Float, id: Int) {
        locations[id]?.let { tracked ->
            viewBox.moveHandle(
                tracked.location,
                x = tracked.offsetX + pointerX,
                y = tracked.offsetY + pointerY,
            ) { x, y ->
                x?.let { tracked.offsetX = it - pointerX }
                y?.let { tracked.offsetY = it - pointerY }
            }
        }
    }

    /**
     * A found handle is stored only if no other pointer already holds it, so a handle is never
     * dragged by two pointers. Example: handle offset 40 touched at x 100 gives offset -60, so a
     * later move to 130 requests 70.
     */
    fun trackAt(x: Float, y: Float, id: Int) {
        viewBox.findHandleAt(
            x,
            y,
            locations.values.map { it.location },
        )?.also { thingToMove ->
            if (locations.values.none { it.location == thingToMove }) {
                locations[id] = TrackedLocation(
                    location = thingToMove,
                    offsetX = thingToMove.horizontalOffset - x,
                    offsetY = thingToMove.verticalOffset - y,
                )
            }
        }
    }
}
