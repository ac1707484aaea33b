/*
 * Fragment property delegate that holds a value until the fragment's lifecycle reaches ON_DESTROY,
 * then drops it. The lifecycle observer is registered at construction, so the delegate is bound to
 * the fragment passed in. A read before any set, or after destruction, throws
 * IllegalStateException.
 */
package com.garvozo.perspective.util

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class AutoClearedValue<T : Any>(fragment: Fragment) : ReadWriteProperty<Fragment, T> {

    private val owner: Fragment = fragment
    private var cachedValue: T? = null

    init {
        fragment.lifecycle.addObserver(object: LifecycleObserver {

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                cachedValue = null
            }
        })
    }


    override fun getValue(thisRef: Fragment, property: KProperty<*>) =
        cachedValue ?: throw IllegalStateException("should never call auto-cleared-value get when it might not be available")

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T)  {
        cachedValue = value
    }
}
