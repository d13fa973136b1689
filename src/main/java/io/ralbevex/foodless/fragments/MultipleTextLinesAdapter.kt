/*
 * Shows categories as checkable text rows in a RecyclerView, inflating each row with the
 * fragment's layout inflater. Tapping the row or its checkbox flips the category's checked flag,
 * redraws the whole list, and reports the new state and the name to the fragment's
 * onMultipleTextLineSelected callback.
 */
package io.ralbevex.foodless.fragments

import android.view.View
import android.view.ViewGroup
import io.ralbevex.foodless.adapters.ReusableRecyclerAdapter
import io.ralbevex.foodless.databinding.RowDialogFilterCategoryBinding
import io.ralbevex.foodless.model.Category

internal class MultipleTextLinesAdapter(
    private val fragment: BarcodeScanFragment
) : ReusableRecyclerAdapter<RowDialogFilterCategoryBinding, Category>() {

    override fun getBinding(parent: ViewGroup, viewType: Int): RowDialogFilterCategoryBinding =
        RowDialogFilterCategoryBinding.inflate(fragment.layoutInflater, parent, false)

    override fun getViewHolder(binding: RowDialogFilterCategoryBinding): ReusableViewHolder =
        object : ReusableViewHolder(binding) {
            override fun bind(item: Category, position: Int) {
                // The image view is hidden, so the row shows only the name and checkbox.
                binding.categoryImage.visibility = View.GONE
                binding.categoryName.text = item.name
                binding.categoryCheckBox.isChecked = item.checked
                // The row and the checkbox run the same toggle; the item is changed in place, so
                // the list data itself holds the selection.
                binding.root.setOnClickListener {
                    item.checked = !item.checked
                    this@MultipleTextLinesAdapter.notifyDataSetChanged()
                    // The category name must be non-null here, or the !! throws.
                    fragment.onMultipleTextLineSelected.invoke(item.checked, item.name!!)
                }
                binding.categoryCheckBox.setOnClickListener {
                    item.checked = !item.checked
                    this@MultipleTextLinesAdapter.notifyDataSetChanged()
                    fragment.onMultipleTextLineSelected.invoke(item.checked, item.name!!)
                }
            }
        }
}
