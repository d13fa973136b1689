/*
 * Presents an ExpirationLabel as an expandable list group, titled by the label's name, whose
 * children are its products.
 */
package io.ralbevex.foodless.model

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup

data class MyExpandableGroup(var label: ExpirationLabel) : ExpandableGroup<Product>(label.name, label.products)
