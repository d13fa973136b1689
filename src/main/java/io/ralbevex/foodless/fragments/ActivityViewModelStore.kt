/*
 * Returns the ViewModelStore of the fragment's host activity, so ViewModels resolved through it
 * live as long as the activity.
 */
package io.ralbevex.foodless.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStore(private val fragment: Fragment) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
