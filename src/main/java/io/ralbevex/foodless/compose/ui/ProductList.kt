/*
 * Shows the products lazily in the order given, each line being its name, a dash and the text
 * built for its days until expiration; a missing name leaves only the dash.
 */
package io.ralbevex.foodless.compose.ui

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.padding
import io.ralbevex.foodless.model.Product
import io.ralbevex.foodless.util.GroupUtil

/**
 * The products by name, each with its days left.
 */
@Composable
fun ProductList(products: List<Product>) {
    // Read during composition because getDaysLeftText needs a context to build its text.
    val context = LocalContext.current
    LazyColumn {
        items(products) { product ->
            Text(
                text = "${product.name ?: ""} - " +
                        GroupUtil.getDaysLeftText(GroupUtil.getDaysUntilExpiration(product), context),
                modifier = Modifier.padding(8.dp)
            )
        }
    }
}
