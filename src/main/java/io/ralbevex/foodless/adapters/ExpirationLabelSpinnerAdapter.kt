/*
 * Feeds a spinner from two parallel lists, where drawableStrings holds resource names and
 * drawableNames holds the labels shown at the same positions. Each row shows its label beside
 * either a black-tinted, half-transparent drawable or a solid color swatch. The images flag picks
 * one of the two for the whole adapter. Both the closed view and the drop-down view use buildView,
 * which reuses a recycled row or inflates the filter-category row with its checkbox hidden.
 */
package io.ralbevex.foodless.adapters

import android.app.Activity
import android.database.DataSetObserver
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.SpinnerAdapter
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import io.ralbevex.foodless.R

class ExpirationLabelSpinnerAdapter(
   val drawableStrings: ArrayList<String>,
   val drawableNames: ArrayList<String>,
   val activity: Activity,
   val images: Boolean
) : BaseAdapter(), SpinnerAdapter {

    /**
     * Count and emptiness follow drawableStrings alone, so drawableNames needs an entry at every
     * position that drawableStrings has.
     */
    override fun isEmpty(): Boolean = drawableStrings.size == 0


    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return buildView(position, convertView, parent)
    }
    override fun getItem(position: Int): Any {
        return drawableStrings[position]
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return buildView(position, convertView, parent)
    }

    fun buildView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val convertView = convertView ?: activity.layoutInflater
              .inflate(R.layout.row_dialog_filter_category, parent, false).apply {
                    findViewById<View>(R.id.categoryCheckBox).visibility = View.GONE
                }
        // The same name is looked up as a drawable resource when images is true and as a color
        // resource otherwise, so it must exist under that type.
        val drawableName = drawableStrings[position]
        val imageView = convertView.findViewById<ImageView>(R.id.categoryImage)
        val title = convertView.findViewById<TextView>(R.id.categoryName)
        title.text = drawableNames[position]

        val context = imageView.context

        if (images) {
            val resId = context.resources.getIdentifier(drawableName, "drawable",
                  context.packageName
            )
            val image = ContextCompat.getDrawable(activity, resId)?.let {
                // Tinting to black gives every icon one color, whatever the drawable's own colors
                // are.
                DrawableCompat.setTint(it, Color.BLACK)
                it
            }
            imageView.setImageDrawable(image)
            imageView.imageAlpha = 128
        } else {
            val resId = context.resources.getIdentifier(drawableName, "color",
                  context.packageName
            )
            val color: Int = ContextCompat.getColor(context, resId)

            // The swatch is a ColorDrawable of the resolved color, drawn fully opaque.
            imageView.setImageDrawable(ColorDrawable(color))
            imageView.imageAlpha = 255
        }



        return convertView
    }
    override fun registerDataSetObserver(observer: DataSetObserver) {
        super.registerDataSetObserver(observer)
    }
    override fun unregisterDataSetObserver(observer: DataSetObserver) {
        super.unregisterDataSetObserver(observer)
    }
    override fun getCount(): Int {
        return drawableStrings.size
    }
    override fun getItemId(position: Int): Long {
        // Ids are the positions themselves.
        return position.toLong()
    }
    override fun getItemViewType(position: Int): Int {
        return 0
    }
    override fun getViewTypeCount(): Int {
        return 1
    }
    override fun hasStableIds(): Boolean {
        return true
    }
}
