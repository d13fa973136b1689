/*
 * Feeds a spinner from a list of Category objects, showing each one as its name beside an optional
 * faded drawable in the filter-category row layout, with that row's checkbox hidden. Both the
 * closed view and the drop-down view come from buildView. buildView reuses a recycled row or
 * inflates a new one and then fills it from the category at that position. Replacing categories
 * copies the new entries into the held list and notifies observers, so rows and ids follow the new
 * contents.
 */
package io.ralbevex.foodless.adapters

import android.app.Activity
import android.database.DataSetObserver
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.SpinnerAdapter
import android.widget.TextView

import androidx.core.content.ContextCompat

import io.ralbevex.foodless.R
import io.ralbevex.foodless.model.Category

class CategorySpinnerAdapter(val activity: Activity) : BaseAdapter(), SpinnerAdapter {
    var categories = ArrayList<Category>()
        set(value) {
            // Copied first, so that assigning the adapter's own list back keeps its entries.
            val copy = ArrayList(value)
            field.clear()
            field.addAll(copy)
            notifyDataSetChanged()
        }

    /**
     * An empty category list makes the spinner report itself empty.
     */
    override fun isEmpty(): Boolean = categories.isEmpty()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return buildView(position, convertView, parent)
    }
    override fun getItem(position: Int): Any {
        return categories[position]
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return buildView(position, convertView, parent)
    }

    fun buildView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // The checkbox is hidden only at inflation, and a recycled row keeps it hidden from then
        // on.
        val convertView = convertView ?: activity.layoutInflater
              .inflate(R.layout.row_dialog_filter_category, parent, false).apply {
                    findViewById<View>(R.id.categoryCheckBox).visibility = View.GONE
                }
        val category = categories[position]
        val image = convertView.findViewById<ImageView>(R.id.categoryImage)
        val title = convertView.findViewById<TextView>(R.id.categoryName)
        title.text = category.name

        // A category without a drawable name shows no image, also in a recycled row.
        category.drawable?.let {
            // The drawable name is resolved at runtime to a resource id of type drawable in the
            // app's own package.
            val resId = image.context.resources.getIdentifier(it, "drawable",
                  image.context.packageName)
            val drawable = ContextCompat.getDrawable(activity, resId)
            image.setImageDrawable(drawable)
            // An alpha of 128 out of 255 draws the image at about half opacity.
            image.imageAlpha = 128
        } ?: image.setImageDrawable(null)
        return convertView
    }
    override fun registerDataSetObserver(observer: DataSetObserver) {
        super.registerDataSetObserver(observer)
    }
    override fun unregisterDataSetObserver(observer: DataSetObserver) {
        super.unregisterDataSetObserver(observer)
    }
    override fun getCount(): Int {
        return categories.size
    }
    /**
     * Ids come from the category itself, not its position, so a selection stays on its category
     * when the list is replaced or reordered.
     */
    override fun getItemId(position: Int): Long {
        // The id is the category's hashCode widened to Long, so two categories with equal hash
        // codes share an id.
        return categories[position].hashCode().toLong()
    }
    override fun getItemViewType(position: Int): Int {
        return 0
    }
    override fun getViewTypeCount(): Int {
        return 1
    }
    override fun hasStableIds(): Boolean {
        // Reporting stable ids matches the hash-based ids from getItemId.
        return true
    }
}
