/*
 * Extends the multi-type expandable adapter with a helper that resizes the expanded-state array to
 * the current number of groups. Groups that were already known keep their expanded state.
 */
package io.ralbevex.foodless.adapters

import com.thoughtbot.expandablerecyclerview.MultiTypeExpandableRecyclerViewAdapter
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder

abstract class CustomMultiTypeExpandableRecyclerViewAdapter<GVH : GroupViewHolder, CVH :
    ChildViewHolder>(groups : List<ExpandableGroup<*>>) :


    MultiTypeExpandableRecyclerViewAdapter<GVH, CVH>(groups) {
    // Resizes the expanded-state array to the current group count, keeping known states
    fun MultiTypeExpandableRecyclerViewAdapter<GVH, CVH>.notifyGroupDataChanged(){
        // For example, with 3 stored states and 5 groups, groups 3 and 4 start collapsed; with 2
        // groups, the states past index 1 are dropped.
        val expanded = BooleanArray(groups.size) { i ->
            expandableList.expandedGroupIndexes.getOrElse(i) { false }
        }
        expandableList.expandedGroupIndexes = expanded
    }
}
