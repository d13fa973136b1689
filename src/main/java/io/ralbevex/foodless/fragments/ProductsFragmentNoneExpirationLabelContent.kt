/*
 * Composable content that shows the fragment's products as a plain list, with no expiration
 * labels.
 */
package io.ralbevex.foodless.fragments

import androidx.compose.runtime.Composable
import io.ralbevex.foodless.compose.ui.ProductList

class ProductsFragmentNoneExpirationLabelContent(private val fragment: ProductsFragment) {

    @Composable
    operator fun invoke() {
        ProductList(fragment.products)
    }
}
