/*
 * Supplies the host activity's default ViewModel factory; calling it before the fragment is
 * attached fails, since requireActivity throws.
 */
package io.ralbevex.foodless.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityFactoryProducer(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory =
        fragment.requireActivity().defaultViewModelProviderFactory
}
