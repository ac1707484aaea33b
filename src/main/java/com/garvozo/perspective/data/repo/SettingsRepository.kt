/*
 * Stores settings in one private SharedPreferences file and exposes each as a Flowable that starts
 * with the stored value and then follows changes. save and remove write through the editor on a
 * disk IO coroutine scope, then publish the key and new value on settingKeyRelay, which
 * observeSetting filters by key. Only writes made through this instance reach observers; the relay
 * keeps no past values, so the initial read covers earlier writes.
 */
package com.garvozo.perspective.data.repo

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.garvozo.perspective.AppDispatchers
import com.garvozo.perspective.RxSchedulers
import com.garvozo.perspective.data.PreferenceKey
import com.garvozo.perspective.data.PreferenceSetting
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A repository for handling preferences data.
 *
 * This code handles all settings preference types. Each preference is defined as a [PreferenceKey] of the fitting
 * type, wrapped in a [PreferenceSetting]. Saving and removing run on the disk IO dispatcher, and observed values
 * are read on the disk IO scheduler.
 */
class SettingsRepository(
    app: Application,
    private val schedulers: RxSchedulers,
    dispatcher: AppDispatchers
) {

    companion object
    
    /**
     * save and remove launch here, so each returns its Job at once and the write runs later on
     * disk IO.
     */
    private val scope = CoroutineScope(dispatcher.diskIO)
    private val settingKeyRelay = PublishRelay.create<Pair<String?, Any>>()
    private val preferencesLazy: SharedPreferences by lazy {
        app.getSharedPreferences("settingsPreferences", Context.MODE_PRIVATE)
    }

    private fun loadPreferences() = preferencesLazy


    fun <T> observeSetting(settings: PreferenceSetting<T>): Flowable<T> {
        val pref = settings.setting
        val key = pref.key
        // Deferred so the preference read happens at subscription time on the disk IO scheduler,
        // not when observeSetting is called.
        val initial = Flowable.defer {
            val preferences = loadPreferences()
            // Each key type must carry a non-null default, since a null one throws at
            // subscription.
            val value: Any? = when (pref) {
                is PreferenceKey.StringKey -> preferences.getString(key, pref.defaultValue!!)
                is PreferenceKey.IntKey -> preferences.getInt(key, pref.defaultValue!!)
                is PreferenceKey.FloatKey -> preferences.getFloat(key, pref.defaultValue!!)
                is PreferenceKey.LongKey -> preferences.getLong(key, pref.defaultValue!!)
                is PreferenceKey.BooleanKey -> preferences.getBoolean(key, pref.defaultValue!!)
                is PreferenceKey.StringSetKey -> preferences.getStringSet(key, pref.defaultValue!!)
            }

            @Suppress("UNCHECKED_CAST")
            Flowable.just(value as T)
        }

        val updates = settingKeyRelay.toFlowable(BackpressureStrategy.BUFFER)
            .filter { (actualKey) -> actualKey == key }
            .map {
                @Suppress("UNCHECKED_CAST")
                it.second as T
            }

        // The stored value comes first, then every later matching change; subscribing and then
        // saving 3 yields the stored value followed by 3.
        return updates.startWith(initial)
            .subscribeOn(schedulers.diskIO)
    }

    fun <T> remove(settings: PreferenceSetting<T>) = scope.launch {
        val pref = settings.setting
        val preferences = loadPreferences()
        val editor = preferences.edit()
        with(editor) {
            remove(pref.key)
            apply()
        }
        // Observers receive the default after a remove, matching what a fresh read would now
        // return.
        settingKeyRelay.accept(pref.key to pref.defaultValue as Any)
    }


    fun <T : Any> save(settings: PreferenceSetting<T>, value: T) = scope.launch {
        val pref = settings.setting
        val key = pref.key
        val preferences = loadPreferences()
        val editor = preferences.edit()
        when (pref) {
            is PreferenceKey.IntKey -> editor.putInt(key, value as Int)
            is PreferenceKey.BooleanKey -> editor.putBoolean(key, value as Boolean)
            is PreferenceKey.FloatKey -> editor.putFloat(key, value as Float)
            is PreferenceKey.LongKey -> editor.putLong(key, value as Long)
            is PreferenceKey.StringKey -> editor.putString(key, value as String)
            is PreferenceKey.StringSetKey -> editor.putStringSet(key, value as Set<String>)
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read started after this sees the new value.
        editor.apply()

        settingKeyRelay.accept(key to value)
    }

}
