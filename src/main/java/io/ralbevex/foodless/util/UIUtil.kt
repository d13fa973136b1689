/*
 * Helpers that screens call for feedback and input: snackbars, a confirm dialog with a fixed
 * cancel button, keyboard hiding, and the dialog that creates or edits a group's expiration label.
 * The object holds no state. Each method takes the activity or context it draws on, and the label
 * dialog's only write goes through GroupRepository.updateGroup.
 */
package io.ralbevex.foodless.util

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Spinner
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import io.ralbevex.foodless.R
import io.ralbevex.foodless.adapters.ExpirationLabelSpinnerAdapter
import io.ralbevex.foodless.model.ExpirationLabel
import io.ralbevex.foodless.model.Group
import io.ralbevex.foodless.mvvm.repositories.GroupRepository

object UIUtil {

    /**
     * Snackbars are shown on the main activity's coordinator layout.
     */
    fun getSnackBar(activity: Activity, text: String): Snackbar {
        // This only works on an activity whose layout holds myCoordinatorLayout, because the
        // snackbar needs that view to find its parent.
        return Snackbar.make(
            activity.findViewById<View>(R.id.myCoordinatorLayout),
            text,
            BaseTransientBottomBar.LENGTH_LONG
        )
    }

    /**
     * Does nothing without an activity, as when the fragment that asked is already detached.
     */
    fun snackbar(activity: Activity?, text: String) {
        activity?.let { getSnackBar(it, text).show() }
    }

    /**
     * Shows the snackbar with an undo action named actionText; action runs once the snackbar is
     * dismissed in any other way than through that undo.
     */
    fun showSnackbarWithAction(snackbar: Snackbar, actionText: String, action: () -> Unit) {
        // The empty listener is there so that the action button is shown. Undo works by not
        // running action, because a tap on the button dismisses with DISMISS_EVENT_ACTION.
        snackbar.setAction(actionText) {}
            .addCallback(object : Snackbar.Callback() {
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    super.onDismissed(transientBottomBar, event)
                    // A swipe, a time-out, a replacement by another snackbar or a programmatic
                    // dismiss all run action, so the deferred work happens only once it can no
                    // longer be undone.
                    if (event != DISMISS_EVENT_ACTION) action()
                }
            }).show()
    }

    /**
     * positiveCallback receives the dialog and the button id. The negative button always shows the
     * cancel string and only dismisses the dialog.
     */
    fun showDialog(
        context: Context,
        title: String,
        message: String,
        positiveButtonText: String,
        positiveCallback: (DialogInterface, Int) -> Unit
    ) {
        MaterialAlertDialogBuilder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveButtonText, positiveCallback)
            .setNegativeButton(context.getString(R.string.cancel)) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    fun hideKeyboard(activity: Activity) {
        // With nothing focused there is no window token to hide the keyboard from, so the method
        // returns without doing anything.
        val view = activity.currentFocus ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Creates a label (label null) or edits the given one, then saves the group's labels sorted
     * by their days, the order the products screen reads them in. A label without a name or days
     * is not saved.
     */
    fun showExpirationLabelDialog(
        activity: Activity?,
        group: Group,
        label: ExpirationLabel?,
        groupRepository: GroupRepository
    ) {
        // A null activity means no dialog is shown and nothing is saved.
        activity ?: return
        val view = activity.layoutInflater.inflate(R.layout.dialog_expiration_label, null)
        val name = view.findViewById<EditText>(R.id.labelName)
        val days = view.findViewById<EditText>(R.id.labelDays)
        // Each spinner's items are these lists, and a selected position indexes straight back into
        // them. Reordering an entry therefore changes which value is saved for a given position.
        val icons = arrayListOf("ic_sad_24dp", "ic_neutral_24dp", "ic_happy_24dp", "ic_very_happy_24")
        val colors = arrayListOf("dark_red", "indigo", "colorPrimary", "blue", "dark_green")
        val iconSpinner = view.findViewById<Spinner>(R.id.labelIcon)
        val colorSpinner = view.findViewById<Spinner>(R.id.labelColor)
        iconSpinner.adapter = ExpirationLabelSpinnerAdapter(icons, icons, activity, true)
        colorSpinner.adapter = ExpirationLabelSpinnerAdapter(colors, colors, activity, false)
        label?.let {
            name.setText(it.name)
            days.setText(it.daysLeft.toString())
            // A stored value missing from the lists gives indexOf -1, which is coerced to 0. For
            // example, a color "teal" shows as dark_red and is saved as dark_red on OK.
            iconSpinner.setSelection(icons.indexOf(it.iconDrawable).coerceAtLeast(0))
            colorSpinner.setSelection(colors.indexOf(it.color).coerceAtLeast(0))
        }
        MaterialAlertDialogBuilder(activity)
            .setTitle(activity.getString(if (label == null) R.string.create_new_label else R.string.expiration_label))
            .setView(view)
            .setPositiveButton(activity.getString(android.R.string.ok)) { _, _ ->
                val newName = name.text.toString()
                // toIntOrNull gives null for empty text, non-digits or values beyond Int range, so
                // "7" becomes 7 while "" or "seven" are not saved. A negative entry such as "-3"
                // is accepted.
                val newDays = days.text.toString().toIntOrNull()
                if (newName.isEmpty() || newDays == null) return@setPositiveButton
                // A group with no list gets a new one attached to it, so the group object passed
                // in holds the label too.
                val labels = group.expirationLabels ?: ArrayList<ExpirationLabel>().also { group.expirationLabels = it }
                // An edited label is changed in place and is not added. It must already be an
                // element of group.expirationLabels for the change to reach the saved list.
                val edited = label ?: ExpirationLabel().also { labels.add(it) }
                edited.name = newName
                edited.daysLeft = newDays
                edited.iconDrawable = icons[iconSpinner.selectedItemPosition]
                edited.color = colors[colorSpinner.selectedItemPosition]
                // For example, labels with days 7, 1, 3 become 1, 3, 7. sortBy is stable, so
                // labels with equal days keep their relative order.
                labels.sortBy { it.daysLeft }
                // The whole list replaces the expirationLabels field. Nothing waits for the write
                // or reports its result.
                groupRepository.updateGroup(group.groupId, hashMapOf("expirationLabels" to labels))
            }
            .setNegativeButton(activity.getString(R.string.cancel)) { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
