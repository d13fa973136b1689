/*
 * Shows a date picker dialog that opens on today's date and passes the confirmed date to
 * onDatePickedListener as a Calendar. The fragment is its own OnDateSetListener, so onCreateDialog
 * hands itself to the dialog and the platform then calls onDateSet.
 */
package io.ralbevex.foodless.fragments.pickers

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import java.util.Calendar

/**
 * Fragment to pick a date.
 */
class DatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {
    
    var onDatePickedListener: ((calendar: Calendar) -> Unit)? = null
    private var pickerDialog: DatePickerDialog? = null
    
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, the same scale DatePickerDialog uses, so it passes through
        // unchanged.
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        pickerDialog = DatePickerDialog(requireActivity(), this, year, month, day)
        return pickerDialog!!
    }
    
    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        // Only the date fields are replaced, so the time of day stays at the moment of picking.
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        // Return immediately the selected DATE
        onDatePickedListener?.invoke(calendar)
    }
}
