/*
 * Base RecyclerView adapter for view-binding rows. onCreateViewHolder asks the subclass for a
 * binding of the view type and wraps it in the subclass's holder. onBindViewHolder passes the item
 * at each position to that holder's bind. Replacing items copies the new entries into the held
 * list and redraws every row.
 */
package io.ralbevex.foodless.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

abstract class ReusableRecyclerAdapter<V : ViewBinding, T> :
      RecyclerView.Adapter<ReusableRecyclerAdapter<V, T>.ReusableViewHolder>() {

    var items = ArrayList<T>()
        set(value) {
            field.clear()
            field.addAll(value)
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(
          parent: ViewGroup,
          viewType: Int
    ): ReusableViewHolder {
        return getViewHolder(getBinding(parent, viewType))
    }

    override fun onBindViewHolder(
          holder: ReusableViewHolder,
          position: Int
    ) {
        holder.bind(items[position], position)
    }

    /**
     * As an inner class, each holder belongs to one adapter instance, and its bind can read that
     * adapter's state.
     */
    abstract inner class ReusableViewHolder(binding: V) : RecyclerView.ViewHolder(
          binding.root
    ) {

        abstract fun bind(item: T, position: Int)
    }

    abstract fun getViewHolder(binding: V): ReusableViewHolder

    abstract fun getBinding(parent: ViewGroup, viewType: Int): V

}
