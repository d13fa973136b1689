/*
 * Returns the ViewModelStore of the owner held in the lazy delegate, resolving that owner on the
 * first call.
 */
package io.ralbevex.foodless.fragments

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OwnerStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
