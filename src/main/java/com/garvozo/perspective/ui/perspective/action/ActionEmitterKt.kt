@file:JvmName("ActionEmitterKt")

package com.garvozo.perspective.ui.perspective.action

/**
 * The actions of type [T], as [ActionEmitter.action] gives them for `T::class`.
 */
inline fun <reified T : ClientAction<*, *>> ActionEmitter.action() = action(T::class)
