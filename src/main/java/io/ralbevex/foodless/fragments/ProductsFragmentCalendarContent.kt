/*
 * Composable content that shows the fragment's products in an expiration calendar together with
 * the group's expiration labels.
 */
package io.ralbevex.foodless.fragments

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import io.ralbevex.foodless.compose.ui.ExpirationCalendar

class ProductsFragmentCalendarContent(private val fragment: ProductsFragment) {

    @Composable
    operator fun invoke() {
        // Null when the fragment has no group or the group has no labels; toList gives a separate
        // list.
        val labels = fragment.group?.expirationLabels?.toList()
        val observeAddedLabels = remember {
            mutableStateOf(labels)
        }
        ExpirationCalendar(fragment.products, labels)
    }
}
