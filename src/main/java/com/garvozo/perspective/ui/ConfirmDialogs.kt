/*
 * Confirmation dialogs for removing an application and for discarding changes. Each builds an
 * AlertDialog and shows it at once. The positive button runs the caller's onPositive callback. The
 * negative button uses an empty listener, so cancelling only closes the dialog.
 */
package com.garvozo.perspective.ui

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import com.garvozo.perspective.data.model.ApplicationItem
import com.garvozo.perspectiveapp.R

fun showRemoveConfirmation(context: Context, app: ApplicationItem, onPositive: () -> Unit) {
    val builder = AlertDialog.Builder(context)
    builder.setTitle(R.string.remove_application_title)
    // The message is the application's display title, so the user sees which item will be removed.
    builder.setMessage(app.displayTitle)
    builder.setPositiveButton(R.string.remove) { _, _ ->
        onPositive()
    }
    builder.setNegativeButton(R.string.cancel, CancelClickListener)
    builder.show()
}

fun showDiscardConfirmation(context: Context, onPositive: () -> Unit) {
    val builder = AlertDialog.Builder(context)
    builder.setMessage(R.string.discard_changes)
    builder.setPositiveButton(R.string.discard) { _, _ ->
        onPositive()
    }
    builder.setNegativeButton(R.string.cancel, DiscardCancelClickListener)
    builder.show()
}

private object DiscardCancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
    }
}

private object CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
    }
}
