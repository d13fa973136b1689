/*
 * Compose UI for the products screen: CalendarScreen groups products by expiration date and shows
 * one ProductCompartmentCard per day, and each card lists its products with click handlers
 * supplied by the caller. Three pieces of state are remembered once in CalendarScreen and passed
 * to every card, so all days share them: the title of the card last tapped, an expand value, and a
 * long-press counter. Dates are shown with the pattern stored under dateFormat in the settings
 * preferences.
 */
package io.ralbevex.foodless.fragments

import android.content.SharedPreferences
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.ralbevex.foodless.model.Product
import io.ralbevex.foodless.mvvm.viewmodels.GroupViewModel
import io.ralbevex.foodless.util.GroupUtil
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * The products screen's calendar: one card per expiration day, soonest first, and a button to the
 * products without an expiration date.
 */
@Composable
fun CalendarScreen(
    productList: List<Product>,
    viewModel: GroupViewModel,
    settingsPreferences: SharedPreferences,
    productClick: (Product) -> Unit,
    productLongClick: (Product) -> Unit,
    productImageClick: (Product) -> Unit,
    noneClicked: (Boolean) -> Unit
) {
    // Title of the card whose header was tapped most recently; cards compare it with their own
    // title to decide whether the shared expand value applies to them.
    val chipState = remember { mutableStateOf("") }
    // -1 means expanded; any other value is the product count of the last card collapsed. One
    // value serves all cards, so with card A collapsed, tapping card B's header sets it back to -1
    // and every card, A included, shows its products again.
    val expandState = remember { mutableStateOf(-1) }
    // Bumped on each product long press before the caller's handler runs.
    val keyDown = remember { mutableStateOf(0) }
    // Rebuilt on every recomposition; with no saved pattern it falls back to dd/MM/yyyy, and a
    // malformed saved pattern makes ofPattern throw IllegalArgumentException.
    val formatter = DateTimeFormatter.ofPattern(settingsPreferences.getString("dateFormat", null) ?: "dd/MM/yyyy")
    // Products with no date or LocalDate.MIN are left out; groupBy keeps each day's products in
    // list order and toSortedMap orders days earliest first, so products dated the 5th, 3rd and
    // 5th give days 3rd then 5th, the 5th holding two products.
    val days = productList.filter { it.productExpirationLocalDate != null && it.productExpirationLocalDate != LocalDate.MIN }
        .groupBy { it.productExpirationLocalDate!! }
        .toSortedMap()
    Column {
        // Always reports true to the caller; the button holds no state of its own.
        Button(onClick = { noneClicked(true) }, modifier = Modifier.padding(8.dp)) {
            Text("Products without expiration date")
        }
        LazyColumn {
            // days[day]!! cannot fail because each key comes from the same map.
            items(days.keys.toList()) { day ->
                ProductCompartmentCard(
                    day.format(formatter),
                    days[day]!!,
                    chipState,
                    expandState,
                    keyDown,
                    day,
                    settingsPreferences,
                    viewModel,
                    productClick = productClick,
                    productLongClick = productLongClick,
                    productImageClick = productImageClick
                )
            }
        }
    }
}

/**
 * A card of products under a title. Tapping the title collapses or expands it (expandState -1 is
 * expanded) and makes it the chosen one (chipState); a product's picture and its name take the
 * product clicks.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ProductCompartmentCard(
    title: String,
    products: List<Product>,
    chipState: MutableState<String>,
    expandState: MutableState<Int>,
    keyDown: MutableState<Int>,
    date: LocalDate?,
    settingsPreferences: SharedPreferences,
    viewModel: GroupViewModel,
    productClick: (Product) -> Unit,
    productLongClick: (Product) -> Unit,
    productImageClick: (Product) -> Unit
) {
    // Read here so the days-left text can be built inside the non-composable click and text code
    // below.
    val context = LocalContext.current
    Card(modifier = Modifier.fillMaxWidth().padding(8.dp)) {
        Text(
            text = "$title (${products.size})",
            fontWeight = FontWeight.Bold,
            modifier = Modifier.fillMaxWidth().clickable {
                // The tapped card becomes the one the shared expand value refers to.
                chipState.value = title
                // Toggles between -1 and this card's product count; with 4 products, a first tap
                // gives 4 (collapsed) and a second gives -1 (expanded).
                expandState.value = if (expandState.value == -1) products.size else -1
            }.padding(16.dp)
        )
        // A card hides its products only when the shared value is not -1 and it is the card last
        // tapped; every other card keeps showing its list.
        if (expandState.value == -1 || chipState.value != title) {
            products.forEach { product ->
                Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(8.dp)) {
                    // The grey 40dp box is the part that takes the image click.
                    Box(modifier = Modifier.size(40.dp).background(Color.LightGray).clickable { productImageClick(product) })
                    // combinedClickable needs ExperimentalFoundationApi, which is why the function
                    // opts in; the long press bumps keyDown before calling back.
                    Column(
                        modifier = Modifier.padding(start = 8.dp).combinedClickable(
                            onClick = { productClick(product) },
                            onLongClick = {
                                keyDown.value++
                                productLongClick(product)
                            }
                        )
                    ) {
                        // A product with a null name shows an empty line.
                        Text(product.name ?: "")
                        // The days-left line shows only when the card has a date; CalendarScreen
                        // passes each card's day here, so its cards always show it.
                        if (date != null) {
                            Text(
                                GroupUtil.getDaysLeftText(GroupUtil.getDaysUntilExpiration(product), context),
                                color = Color.DarkGray
                            )
                        }
                    }
                }
            }
        }
    }
}
