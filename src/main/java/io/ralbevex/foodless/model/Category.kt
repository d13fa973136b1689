package io.ralbevex.foodless.model

/**
 * A product category with the name of its icon drawable; checked holds the state of the row
 * that shows it.
 */
data class Category(
    var name: String? = null,
    var drawable: String? = null,
    var checked: Boolean = false
)
