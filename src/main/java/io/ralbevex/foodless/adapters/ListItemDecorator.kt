package io.ralbevex.foodless.adapters

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import io.ralbevex.foodless.fragments.ProductsFragment

/**
 * The list counterpart of GridItemDecorator: top spacing for every item, except for a group
 * header (view type 2) at position 0.
 */
class ListItemDecorator(private val listSpacingPx: Int,
                        val adapter: ProductsFragment.ProductsRecyclerAdapter
): RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
                                state: RecyclerView.State) {
        val position = (view.layoutParams as RecyclerView.LayoutParams).viewAdapterPosition
        // Only a header at position 0 gets no top spacing. A header further down, or any other
        // item at 0, still gets listSpacingPx.
        if (adapter.getItemViewType(position) != 2 || position != 0) {
            outRect.top = listSpacingPx
        }
    }
}
