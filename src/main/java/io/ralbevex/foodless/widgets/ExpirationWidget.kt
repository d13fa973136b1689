/*
 * Builds the widget's list. For each widget id it is asked to update, it reads the configured
 * group id from the widget options, downloads some products of that group in a coroutine on the
 * main thread, and turns each product into a RemoteViews row with its name, days-left text and a
 * fixed icon. The rows are set as the list's collection adapter and the widget is updated in one
 * call.
 */
package io.ralbevex.foodless.widgets

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.widget.RemoteViews
import androidx.core.widget.RemoteViewsCompat
import io.ralbevex.foodless.R
import io.ralbevex.foodless.mvvm.repositories.OpenFoodFactsRepository
import io.ralbevex.foodless.mvvm.repositories.ProductRepository
import io.ralbevex.foodless.util.GroupUtil
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The home-screen widget: the products of the group chosen in
 * ExpirationWidgetConfigurationActivity (option "group_id"), soonest to expire first, with their
 * days left.
 */
class ExpirationWidget : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        appWidgetIds.forEach { updateWidget(context, appWidgetManager, it) }
    }

    private fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        // A widget not configured yet has no group to show.
        val groupId = appWidgetManager.getAppWidgetOptions(appWidgetId).getString("group_id") ?: return
        // goAsync keeps the broadcast alive after onUpdate returns. finish in finally releases it
        // even if the download or the view building throws.
        val pendingResult = goAsync()
        MainScope().launch {
            try {
                val products = ProductRepository(OpenFoodFactsRepository()).downloadSomeProductsForGroup(groupId)
                val items = RemoteViewsCompat.RemoteCollectionItems.Builder()
                products.forEachIndexed { index, product ->
                    val row = RemoteViews(context.packageName, R.layout.widget_row)
                    row.setTextViewText(R.id.widget_text, product.name)
                    row.setTextViewText(
                        R.id.widget_days_left,
                        GroupUtil.getDaysLeftText(GroupUtil.getDaysUntilExpiration(product), context)
                    )
                    row.setImageViewResource(R.id.widget_image, R.drawable.ic_food_fork_drink)
                    // Row ids are the list positions 0, 1, 2 and so on.
                    items.addItem(index.toLong(), row)
                }
                val views = RemoteViews(context.packageName, R.layout.widget_layout)
                RemoteViewsCompat.setRemoteAdapter(context, views, appWidgetId, R.id.list_view, items.build())
                // When there are no products the collection is empty, and the host shows
                // empty_view instead of the list.
                views.setEmptyView(R.id.list_view, R.id.empty_view)
                appWidgetManager.updateAppWidget(appWidgetId, views)
            } finally {
                pendingResult.finish()
            }
        }
    }
}
