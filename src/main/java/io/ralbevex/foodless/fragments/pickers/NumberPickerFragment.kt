/*
 * Shows a number wheel whose title, info text, range and starting value come from the fragment
 * arguments. On Pick, it stores the chosen number in the previous back-stack entry's saved state
 * under "numberValue"; Cancel stores nothing. onCreateDialog must read the arguments before
 * createCustomAlertDialog runs, because the wheel and title are set from those fields.
 */
package io.ralbevex.foodless.fragments.pickers

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import io.ralbevex.foodless.R
import io.ralbevex.foodless.databinding.DialogPickNumberBinding

class NumberPickerFragment : DialogFragment() {
    
    private var title: String = ""
    private var infoText: String = ""
    private var pickerType: String? = null
    private var defaultValue: Int = 0
    /**
     * Starts at the shown value and follows the wheel, so pressing Pick without moving the wheel
     * returns the shown default.
     */
    private var numberValue: Int = 0
    
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogBinding: DialogPickNumberBinding =
            DialogPickNumberBinding.inflate(layoutInflater)
        
        arguments?.let {
            title = it.getString("title", "")
            infoText = it.getString("infoText", "")
            pickerType = it.getString("pickerType")
            // A missing key gives 0.
            defaultValue = it.getInt("defaultValue")
        }
        
        dialogBinding.infoText.text = infoText
        
        return createCustomAlertDialog(dialogBinding)
    }
    
    private fun createCustomAlertDialog(dialogBinding: DialogPickNumberBinding): Dialog {
        dialogBinding.numberPicker.apply {
            minValue = 1
            // A pickerType of "PICK_YEAR" gives a range of 1 to 10. Any other type, including
            // none, gives 1 to 50.
            maxValue = if (pickerType == "PICK_YEAR") 10 else 50
            // NumberPicker clamps out-of-range values, so a default of 0 shows as 1. numberValue
            // copies the clamped value back from the picker.
            value = defaultValue
            numberValue = value
            setOnValueChangedListener { _, _, newValue ->
                numberValue = newValue
            }
        }
        
        // The controller is looked up now, so the Pick handler uses this reference when it is
        // clicked.
        val navController = findNavController()
        return MaterialAlertDialogBuilder(requireContext()).apply {
            setTitle(title)
            setView(dialogBinding.root)
            setPositiveButton(getString(R.string.pick)) { _, _ ->
                navController.previousBackStackEntry
                    ?.savedStateHandle?.set("numberValue", numberValue)
            }
            setNegativeButton(getString(R.string.cancel)) { _, _ -> }
        }.create()
        
    }
}
