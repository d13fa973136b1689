/*
 * Callback that starts action mode on the products fragment first, then adds one product, with its
 * row binding, as a selected item.
 */
package io.ralbevex.foodless.fragments

import androidx.viewbinding.ViewBinding
import io.ralbevex.foodless.model.Product

class ChildViewHolderActionMode(private val fragment: ProductsFragment, private val product: Product, private val binding: ViewBinding) : () -> Unit {

    override fun invoke() {
        fragment.startActionMode()
        fragment.addItemToActionMode(product, binding)
    }
}
