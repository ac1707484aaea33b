package com.garvozo.perspective.shared

internal actual fun platformName() = "android"
/**
 * On Android the block runs at once on the calling thread, and its exceptions propagate.
 */
internal actual fun <T> invokeItem(item: () -> T) = item()
internal actual fun currentSharedValue() = SharedState.instance.value
