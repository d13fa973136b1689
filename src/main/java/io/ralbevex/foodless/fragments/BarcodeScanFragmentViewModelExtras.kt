package io.ralbevex.foodless.fragments

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Get the owner's default [CreationExtras].
 *
 * Uses the result of [extrasProducer] when it gives one, otherwise the default extras of the
 * owner held by [ownerDelegate], or [CreationExtras.Empty] if the owner has no default factory.
 *
 * @see [androidx.lifecycle.HasDefaultViewModelProviderFactory.getDefaultViewModelCreationExtras]
 */
class BarcodeScanFragmentViewModelExtras(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // A non-null result from the producer wins; a null one falls through to the owner's
        // defaults.
        extrasProducer?.invoke()?.let { return it }

        val owner = ownerDelegate.value
        // Owners without a default factory have no default extras, so empty extras are returned.
        return if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    }
}
