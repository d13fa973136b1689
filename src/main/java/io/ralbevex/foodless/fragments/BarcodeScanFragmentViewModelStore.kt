package io.ralbevex.foodless.fragments

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Get the owner's [ViewModelStore].
 *
 * Gets the [ViewModelStore] from the owner held by [ownerDelegate].
 *
 * @see [ViewModelStoreOwner.getViewModelStore]
 */
class BarcodeScanFragmentViewModelStore(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelStore> {
    /**
     * Reads the owner lazily, so the store is only looked up when a view model is first requested.
     */
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
