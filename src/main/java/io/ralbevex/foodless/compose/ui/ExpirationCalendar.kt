package io.ralbevex.foodless.compose.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.ralbevex.foodless.model.ExpirationLabel
import io.ralbevex.foodless.model.Product
import io.ralbevex.foodless.util.GroupUtil

/**
 * The products by expiration day, soonest first; each day is headed by its date and the name of
 * the first label whose days are more than the day's days left.
 */
@Composable
fun ExpirationCalendar(products: List<Product>, labels: List<ExpirationLabel>?) {
    // Products without an expiration timestamp are left out. The sorted map puts the fewest days
    // left first, and each key heads one group.
    val days = products.filter { it.expirationTimestamp != null }
        .groupBy { GroupUtil.getDaysUntilExpiration(it) }
        .toSortedMap()
    LazyColumn {
        days.forEach { (daysLeft, dayProducts) ->
            item {
                // Takes the first label, in list order, whose daysLeft is greater than the day's.
                // With labels at 0, 3 and 7, a day with 5 left gets the 7 label; one with 10 left
                // matches none and falls back to the last label. Null or empty labels give no
                // name.
                val label = labels?.firstOrNull { daysLeft < it.daysLeft } ?: labels?.lastOrNull()
                // The date comes from the day's first product; a null date prints as empty.
                Text(
                    text = "${dayProducts[0].productExpirationLocalDate ?: ""} ${label?.name ?: ""}",
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(8.dp)
                )
            }
            dayProducts.forEach { product ->
                item { Text(text = product.name ?: "", modifier = Modifier.padding(start = 16.dp, bottom = 4.dp)) }
            }
        }
    }
}
