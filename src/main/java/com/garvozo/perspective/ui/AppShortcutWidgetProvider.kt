/*
 * Keeps each shortcut widget's views in step with a per-widget URL held in private shared
 * preferences. onUpdate rebuilds the views for every id it receives through createViews, and
 * onDeleted removes the stored URLs of removed widgets. createViews sits in the companion so other
 * code can build the same views for a single widget. The only state shared between these paths is
 * the key "appShortcut_" plus the widget id, which every method must spell the same way.
 */
package com.garvozo.perspective.ui

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.net.Uri
import android.widget.RemoteViews
import com.garvozo.perspectiveapp.R

/**
 * The home-screen widget that opens one saved application. AppShortcutConfigureActivity stores the
 * application's URL under "appShortcut_<widgetId>" in this class's preferences file; a tap on the
 * widget opens that URL through DeepLinkActivity.
 */
class AppShortcutWidgetProvider : AppWidgetProvider() {

    /**
     * Widgets with no stored URL still get their layout here, just without a tap action.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        appWidgetIds.forEach { appWidgetId ->
            appWidgetManager.updateAppWidget(appWidgetId, createViews(context, appWidgetId))
        }
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        val editor = preferences(context).edit()
        // Uses the same key format as createViews. Ids that were never configured have no key, and
        // removing them does nothing.
        appWidgetIds.forEach { editor.remove("appShortcut_$it") }
        // apply() writes in the background, so the removal is not guaranteed to be on disk when
        // onDeleted returns.
        editor.apply()
    }

    companion object {
        private fun preferences(context: Context) =
            context.getSharedPreferences(AppShortcutWidgetProvider::class.java.name, Context.MODE_PRIVATE)

        /**
         * The widget's views; a tap opens the saved application, and a widget with none saved yet
         * has no tap action.
         */
        fun createViews(context: Context, appWidgetId: Int): RemoteViews {
            val views = RemoteViews(context.packageName, R.layout.app_shortcut_widget)

            // A missing key yields null and skips the whole block. The layout is still returned,
            // with no click handler.
            preferences(context).getString("appShortcut_$appWidgetId", null)?.let { url ->
                val intent = DeepLinkActivity.createIntent(context, Uri.parse(url))
                // The widget id as request code keeps one pending intent per widget.
                val pendingIntent = PendingIntent.getActivity(
                    context,
                    appWidgetId,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                // The handler sits on the layout root, so a tap anywhere on the widget opens the
                // URL.
                views.setOnClickPendingIntent(R.id.widgetRoot, pendingIntent)
            }
            return views
        }
    }
}
