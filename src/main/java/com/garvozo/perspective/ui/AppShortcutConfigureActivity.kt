/*
 * Configures a home-screen shortcut widget by showing the application list and handling the user's
 * pick. The pick stores the application's URL in shared preferences under the widget id, builds
 * the widget views, pushes them to AppWidgetManager and returns RESULT_OK with that id. Started
 * without extras, it finishes and sets no result. The companion also renders an application's icon
 * into a bitmap for use as a shortcut image.
 */
package com.garvozo.perspective.ui

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.garvozo.perspectiveapp.R.id as ViewIds
import com.garvozo.perspective.data.model.ApplicationItem
import com.garvozo.perspective.ui.settings.ApplicationItemListener
import com.garvozo.perspective.ui.settings.ApplicationsFragment
import com.garvozo.perspectiveapp.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AppShortcutConfigureActivity : AppCompatActivity(), ApplicationItemListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_container_act)
        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))
        setTitle(R.string.select_app_to_launch)

        val fragment = ApplicationsFragment()

        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragmentContainer, fragment)
            .commitAllowingStateLoss()
    }

    /**
     * If the extras lack a widget id, the code falls through with INVALID_APPWIDGET_ID for
     * storing, building and updating.
     */
    override fun onApplicationItemSelected(app: ApplicationItem) {

        intent?.extras?.let {
            val appWidgetId = it.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)

            saveShortcutUrl(this, appWidgetId, app.path.perspectiveUrl)

            val appWidgetManager = AppWidgetManager.getInstance(this)
            val views = AppShortcutWidgetProvider.createViews(this, appWidgetId)

            val resultValue = Intent()
            // The widget host expects the configured widget id in the result intent when the
            // result is RESULT_OK.
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)

            appWidgetManager.updateAppWidget(appWidgetId, views)
            setResult(RESULT_OK, resultValue)
            finish()
        } ?: finish()
    }

    companion object {
        /**
         * Each widget gets its own key, so widget 7 stores its URL under "appShortcut_7"; apply
         * writes the value to disk in the background.
         */
        fun saveShortcutUrl(context: Context, appWidgetId: Int, url: String) {
            context.getSharedPreferences("com.garvozo.perspective.ui.AppShortcutWidgetProvider", Context.MODE_PRIVATE)
                .edit().putString("appShortcut_$appWidgetId", url).apply()
        }


        /**
         * Renders the icon of [item] into a bitmap of 48dp scaled to pixels. The view work runs on
         * the main thread, where Picasso must load the image.
         */
        suspend fun createShortcutBitmap(context: Context, item: ApplicationItem): Bitmap = withContext(Dispatchers.Main) {

            // Converts 48dp to pixels with integer arithmetic, so 480 dpi gives 480 * 48 / 160 =
            // 144 pixels square.
            val size = context.resources.displayMetrics.densityDpi * 48 / 160

            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)

            val applicationIcon = ApplicationIcon(context).apply {
                // Zero padding makes the icon fill the whole bitmap.
                radiusPaddingDp = 0f
            }
            applicationIcon.loadItem(item)

            // The icon view is never attached to a window, so it has to be measured and laid out
            // by hand at the bitmap size before it can draw.
            applicationIcon.measure(
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
            )

            applicationIcon.layout(0, 0, size, size)

            applicationIcon.draw(Canvas(bitmap))

            bitmap
        }
    }
}
