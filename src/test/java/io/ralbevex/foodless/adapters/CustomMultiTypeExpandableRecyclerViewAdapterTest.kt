/*
 * Checks the expand and collapse logic of CustomMultiTypeExpandableRecyclerViewAdapter through a
 * small subclass whose rows are plain TextViews. The flat view types show the state: group headers
 * come out as 2, and children, through getChildViewType and isChild, as 3. Clicking a header row
 * expands its group in place. Adding a group and calling notifyGroupDataChanged keeps the earlier
 * expansions, and the state saved to a Bundle rebuilds the same rows in a new adapter.
 */
package io.ralbevex.foodless.adapters

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Uses a plain Application rather than the one the app's manifest names.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CustomMultiTypeExpandableRecyclerViewAdapterTest {

    // Shaped like ProductsFragment's adapter: headers and product rows (view type 3) as text views.
    private class Adapter(groups: List<ExpandableGroup<*>>) :
        CustomMultiTypeExpandableRecyclerViewAdapter<GroupViewHolder, ChildViewHolder>(groups) {
        override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int) = GroupViewHolder(TextView(parent.context))
        override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int) = ChildViewHolder(TextView(parent.context))
        override fun onBindGroupViewHolder(holder: GroupViewHolder?, flatPosition: Int, group: ExpandableGroup<*>?) {}
        override fun onBindChildViewHolder(holder: ChildViewHolder?, flatPosition: Int, group: ExpandableGroup<*>?, childIndex: Int) {
            (holder!!.itemView as TextView).text = group!!.items[childIndex] as String
        }
        /**
         * getChildViewType and isChild must agree: children get 3, and isChild treats exactly 3 as
         * a child.
         */
        override fun getChildViewType(position: Int, group: ExpandableGroup<*>, childIndex: Int) = 3
        override fun isChild(viewType: Int) = viewType == 3

        /**
         * Flat list of view types, one per row as currently expanded.
         */
        fun types() = (0 until itemCount).map { getItemViewType(it) }
    }

    @Test
    fun tappingHeadersExpandsGroupsAndTheStateOutlivesNewGroupsAndRestore() {
        val groups = arrayListOf(ExpandableGroup("soon", mutableListOf("milk", "eggs")), ExpandableGroup("later", mutableListOf("rice")))
        val adapter = Adapter(groups)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val recycler = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(recycler)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(2, 2), adapter.types())

        // While both groups are collapsed, row 1 is the later header; expanding it appends its one
        // child, rice.
        recycler.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(2, 2, 3), adapter.types())
        assertEquals("rice", (recycler.getChildAt(2) as TextView).text)

        // Expanding soon inserts milk and eggs after row 0, which puts eggs at row 2.
        recycler.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(2, 3, 3, 2, 3), adapter.types())
        assertEquals("eggs", (recycler.getChildAt(2) as TextView).text)

        // A new label arrives, as ProductsFragment's expandableGroups setter handles it.
        groups.add(ExpandableGroup("none", mutableListOf("salt")))
        adapter.run { notifyGroupDataChanged() }
        // The new group is appended collapsed, and the earlier expansions stay.
        assertEquals(listOf(2, 3, 3, 2, 3, 2), adapter.types())

        val state = Bundle().also { adapter.onSaveInstanceState(it) }
        // A new adapter over the same groups list takes on the saved expansion state.
        val restored = Adapter(groups).apply { onRestoreInstanceState(state) }
        assertEquals(adapter.types(), restored.types())
    }
}
