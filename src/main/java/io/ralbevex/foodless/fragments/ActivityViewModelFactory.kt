/*
 * Returns the default ViewModel factory of the activity hosting the fragment; requireActivity
 * throws if the fragment is not attached.
 */
package io.ralbevex.foodless.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactory(private val fragment:Fragment) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
