/*
 * Hosts the manage-application screen. The intent carries an application path as JSON under
 * ARG_APPLICATION_KEY. On creation the activity decodes that path and places a
 * ManageApplicationFragment built from it into the container, which stores the path again as JSON
 * in the fragment's arguments.
 */
package com.garvozo.perspective.ui.manageapplication

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.garvozo.perspective.data.model.ApplicationItem
import com.garvozo.perspective.shared.model.ApplicationPath
import com.garvozo.perspectiveapp.R

/**
 * Key of the application path (JSON) in the activity's extras and in the fragment's arguments.
 */
internal const val ARG_APPLICATION_KEY = "applicationPathKey"

class ManageApplicationActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.manage_application_act)

        // A missing extra fails at once with IllegalArgumentException instead of opening a screen
        // that has no application.
        val path = intent.getStringExtra(ARG_APPLICATION_KEY)?.let { ApplicationPath.fromJson(it) }
            ?: throw IllegalArgumentException("ARG_APPLICATION_KEY must be set on activity.")


        // On recreation the fragment manager restores the existing fragment, so it is added only
        // when there is no saved state; otherwise a second fragment would be added.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.fragmentContainer,
                    ManageApplicationFragment.newInstance(path)
                )
                .commit()
        }
    }

    companion object {
        fun createIntent(context: Context, app: ApplicationItem): Intent =
            Intent(context, ManageApplicationActivity::class.java)
                .putExtra(ARG_APPLICATION_KEY, app.path.toJson())
    }
}
