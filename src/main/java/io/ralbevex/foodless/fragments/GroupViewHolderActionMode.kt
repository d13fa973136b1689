/*
 * Callback that starts action mode and then adds all products under the group's label in one call,
 * tied to the group row's binding.
 */
package io.ralbevex.foodless.fragments

import io.ralbevex.foodless.model.MyExpandableGroup

class GroupViewHolderActionMode(private val fragment: ProductsFragment, private val expandableGroup: MyExpandableGroup,private val holder: ProductsFragment.ProductsRecyclerAdapter.GroupViewHolder) :() -> Unit {

    override fun invoke() {
        fragment.startActionMode()
        fragment.addMultipleItemsToActionMode(expandableGroup.label.products, holder.binding)
    }
}
