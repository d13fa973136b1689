/*
 * Shows the product settings screen: it fills the date-format list with four orderings of day,
 * month and year built from string resources, and sends each change of the stored date format to
 * the user repository. After the XML is inflated, initPreferences sets the list entries and
 * registers a listener on the default shared preferences. That listener reads the new value and
 * passes a one-entry map to updateUserData through the activity-scoped GroupViewModel.
 */
package io.ralbevex.foodless.fragments.preferences

import android.content.SharedPreferences
import android.os.Bundle
import androidx.fragment.app.activityViewModels
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreference
import io.ralbevex.foodless.R
import io.ralbevex.foodless.mvvm.viewmodels.GroupViewModel

class ProductPreference : PreferenceFragmentCompat() {
    // The shared preferences hold their listeners weakly; this reference keeps the listener alive.
    private var listener: SharedPreferences.OnSharedPreferenceChangeListener? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The XML must be inflated before initPreferences runs, since that method looks
        // up "dateFormat" and "barcodeCamera" in the inflated screen.
        setPreferencesFromResource(R.xml.product_preference, rootKey)
        initPreferences()
    }

    private fun initPreferences() {
        val format = findPreference<ListPreference>("dateFormat")
        val barcodeCamera = findPreference<SwitchPreference>("barcodeCamera")
        // Only the displayed entries are replaced here, in this order: day/month/year,
        // month/day/year, year/month/day, year/day/month.
        val dateFormat = arrayOf(
            getString(R.string.day) + "/" + getString(R.string.month) + "/" + getString(R.string.year),
            getString(R.string.month) + "/" + getString(R.string.day) + "/" + getString(R.string.year),
            getString(R.string.year) + "/" + getString(R.string.month) + "/" + getString(R.string.day),
            getString(R.string.year) + "/" + getString(R.string.day) + "/" + getString(R.string.month)
        )
        if (format != null) {
            format.entries = dateFormat
        }
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(requireContext())

        // activityViewModels ties the view model to the hosting activity, so other fragments of
        // that activity see the same GroupViewModel instance.
        val viewModel by activityViewModels<GroupViewModel>()

        // The callback runs for every key changed in the default preferences, and only
        // "dateFormat" is acted on.
        listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key != null) {
                when(key){
                    "dateFormat" -> {
                        val data = HashMap<String, Any>()
                        // A null read, as after the key is removed, ends the callback without
                        // touching the repository.
                        val dateFormat = sharedPref.getString(key,null) ?: return@OnSharedPreferenceChangeListener

                        data["dateFormat"] = dateFormat
                        viewModel.userRepository.updateUserData(data)
                    }
                }
            }
        }
        sharedPref.registerOnSharedPreferenceChangeListener(listener)
    }
}
