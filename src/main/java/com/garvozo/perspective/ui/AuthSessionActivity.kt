/*
 * Hands the launching intent to the auth session registry and then finishes straight away without
 * setting any content.
 */
package com.garvozo.perspective.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.garvozo.perspective.AppComponentStore

class AuthSessionActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.let {
            AppComponentStore.appComponent.authSessionRegistry().broadcastAuth(this.intent, this)
        }
        finish()
    }
}
