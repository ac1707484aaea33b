/*
 * Typed preference keys, each pairing a name with a default value. Every construction records its
 * name in one shared set and fails if that name was already used.
 */
package com.garvozo.perspective.data

sealed class PreferenceKey<T>(val key : String?, val defaultValue : T?) {
    class StringKey(key: String, defaultValue: String) : PreferenceKey<String>(key, defaultValue)
    class IntKey(key: String, defaultValue: Int) : PreferenceKey<Int>(key, defaultValue)
    class FloatKey protected constructor() : PreferenceKey<Float>(null, null)
    class LongKey(key: String, defaultValue: Long) : PreferenceKey<Long>(key, defaultValue)
    class BooleanKey(key: String, defaultValue: Boolean) : PreferenceKey<Boolean>(key, defaultValue)
    class StringSetKey protected constructor() : PreferenceKey<Set<String>>(null, null)

    companion object {
        /**
         * Shared by every subclass, so a name clashes even when the key types differ. A null key
         * name counts as a name too.
         */
        private val registeredKeys = mutableSetOf<String?>()
    }

    init {
        // For example, a second StringKey("installUUID", "") throws IllegalStateException here,
        // before the key is recorded.
        check(registeredKeys.contains(key).not()) { "Key already being used: $key" }
        registeredKeys.add(key)
    }
}
