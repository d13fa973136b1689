package io.ralbevex.foodless.model

import com.google.firebase.firestore.Exclude

/**
 * An entry of a group's shopping list: free text (name) or a product of the group (productId),
 * whose copy is filled in at runtime.
 */
data class ShoppingItem(
    var name: String? = null,
    var productId: String? = null,
    var checked: Boolean = false,
    @get:Exclude
    @set:Exclude
    var product: Product? = null
)
