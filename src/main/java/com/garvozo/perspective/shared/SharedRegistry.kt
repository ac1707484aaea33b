package com.garvozo.perspective.shared

internal fun platformName() = "android"
/**
 * On Android the block runs at once on the calling thread, and its exceptions propagate.
 */
internal fun <T> invokeItem(item: () -> T) = item()
internal fun currentSharedValue() = SharedState.instance.value

/**
 * What the multiplatform code registers its new instances with (a freeze hook on other
 * platforms): on Android the block only runs at once.
 */
object SharedRegistry {
    fun <T> register(item: () -> T) = invokeItem(item)
    fun getClientType() = platformName()
    fun getBuildVersionCode() = currentSharedValue()
}

fun <T> registerInstance(item: () -> T) = SharedRegistry.register(item)
