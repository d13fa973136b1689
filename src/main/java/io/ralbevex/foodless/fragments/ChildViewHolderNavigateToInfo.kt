/*
 * Callback that opens the info screen for one product, passing its id in a bundle under the
 * "productId" key.
 */
package io.ralbevex.foodless.fragments

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import io.ralbevex.foodless.R
import io.ralbevex.foodless.model.Product

class ChildViewHolderNavigateToInfo(private val fragment: ProductsFragment, private val product: Product) : () -> Unit {

    override fun invoke() {
        val bundle = Bundle().apply {
            putString("productId", product.id)
        }
        fragment.findNavController().apply {
            // Navigates only while the products screen is the current destination, because
            // navigating with an action the current destination lacks throws, as can happen on a
            // second tap.
            if (currentDestination?.id == R.id.productsFragment) {
                navigate(R.id.action_productsFragment_to_productInfoFragment, bundle)
            }
        }
    }
}
