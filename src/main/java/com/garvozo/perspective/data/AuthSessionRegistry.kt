package com.garvozo.perspective.data

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * This class is a registry for AuthSessions. It is kept in memory only, so on process death we
 * will lose our way back.
 */
class AuthSessionRegistry {
    private val listeners = LinkedHashMap<String, Int>()

    fun removeListener(authKey: String) {
        listeners.remove(authKey)
    }

    fun moveToEnd(taskId: Int) {
        listeners.entries.find {
            it.value == taskId
        }?.let {
            listeners.remove(it.key)
            // Removing first matters because putting an existing key into a LinkedHashMap keeps
            // its old position.
            listeners[it.key] = it.value
        }
    }

    fun broadcastAuth(
        intent: Intent,
        activity: AppCompatActivity
    ) {
        // The oldest remaining key gets the auth and is removed, so each auth goes to one
        // listener. Nothing is sent when the map is empty.
        listeners.keys.firstOrNull()?.let { key ->
            LocalBroadcastManager.getInstance(activity)
                .sendBroadcast(Intent("com.garvozo.perspective.AUTH_RECEIVED_ACTION").apply {
                    data = intent.data
                    putExtra("auth_session_key", key)
                })
            listeners.remove(key)
        }
    }

    fun addListener(
        authKey: String,
        taskId: Int
    ) {
        listeners[authKey] = taskId
    }
}
