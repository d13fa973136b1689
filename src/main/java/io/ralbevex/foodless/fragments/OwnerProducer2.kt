package io.ralbevex.foodless.fragments

import androidx.lifecycle.ViewModelStoreOwner

class OwnerProducer2(
    private val ownerProducer: () -> Any
) : () -> ViewModelStoreOwner {
    /**
     * Unchecked cast; throws ClassCastException if the produced object is not a
     * ViewModelStoreOwner.
     */
    override fun invoke(): ViewModelStoreOwner = ownerProducer() as ViewModelStoreOwner
}
