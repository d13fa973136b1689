/*
 * Base spinner adapter for view-binding rows. Subclasses create or reuse a binding in
 * getViewBinding and fill it in bind, and getView joins the two for each position. The items
 * setter replaces the contents of the held list and notifies observers. The Filterable filter it
 * returns changes nothing, so a view that asks for filtering still sees every item.
 */
package io.ralbevex.foodless.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable

import androidx.viewbinding.ViewBinding

abstract class ReusableMaterialSpinnerAdapter<V : ViewBinding, T> : BaseAdapter(), Filterable {
    companion object TYPE {
        const val TYPE_DEFAULT = 0
        const val TYPE_CONTEXT = 1
    }

    /**
     * The setter copies entries into the list the adapter already holds, so the caller's list
     * object is not kept.
     */
    var items = ArrayList<T>()
        set(value) {
            field.clear()
            field.addAll(value)
            notifyDataSetChanged()
        }

    abstract fun bind(binding: V, item: T, position: Int)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val binding = getViewBinding(convertView, parent)
        bind(binding, items[position], position)
        return binding.root
    }

    override fun getFilter(): Filter {
        // No-op filter: the item list is always shown unchanged
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults =
                  FilterResults()

            override fun publishResults(constraint: CharSequence?, results: FilterResults) {

            }

        }
    }

    abstract fun getViewBinding(convertView: View?, parent: ViewGroup?): V

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): T = items[position]

    /**
     * Every item reports id 0.
     */
    override fun getItemId(position: Int): Long = 0

}
