/*
 * Sets the spacing around cells in a grid of product items that are grouped under headers. Each
 * item gets a top gap and a right gap on one of the columns. Rows of view type 2 get only a top
 * gap, and the row at position 0 gets none. For items past the first group, the column that gets
 * the right gap flips with the parity of the count of entries before the item's group.
 */
package io.ralbevex.foodless.adapters

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import io.ralbevex.foodless.fragments.ProductsFragment

class GridItemDecorator(private val gridSpacingPx: Int, private val gridSize: Int,
                        val adapter: ProductsFragment.ProductsRecyclerAdapter
): RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
                                state: RecyclerView.State) {
        var withoutRightSpacing = true
        val position = (view.layoutParams as RecyclerView.LayoutParams).viewAdapterPosition
        if(adapter.getItemViewType(position) != 2) {
            // Positions up to the first group's item count keep the default, even parity.
            val firstItems = adapter.expandableGroups[0].items.size

            if (position > firstItems) {
                var lastPositionCount = 0
                // Column parity depends on how many items precede the item's group
                for (g in adapter.expandableGroups) {
                    if (position < lastPositionCount) continue
                    // Example with groups of 3 and 4 items and gridSize 2: for position 5, the
                    // loop sees count 0 and then count 3, which is odd, and stops because 5 < 7.
                    // The right gap then goes where position % 2 == 0, so position 5 gets none.
                    withoutRightSpacing = lastPositionCount%2 == 0
                    lastPositionCount += g.items.size
                    if(position < lastPositionCount) break
                }
            }
            outRect.top = gridSpacingPx
            if (withoutRightSpacing) {
                if (position%gridSize != 0)
                    outRect.right = gridSpacingPx
            } else {
                if (position%gridSize == 0)
                    outRect.right = gridSpacingPx
            }
        } else if(position != 0){
            outRect.top = gridSpacingPx
        }
    }
}
