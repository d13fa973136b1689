/*
 * Shows the given products in a Material 3 modal bottom sheet, but only while the caller's flag is
 * true. The caller owns visibility: a dismiss gesture reports false through the callback, and the
 * sheet leaves composition only once the caller passes that false back in. The sheet state is
 * remembered even while hidden.
 */
package io.ralbevex.foodless.compose.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import io.ralbevex.foodless.model.Product

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProductsModalBottomSheet(
    showBottomSheet: Boolean,
    products: List<Product>,
    showBottomSheetEvent: (Boolean) -> Unit
) {
    val sheetState = rememberModalBottomSheetState()
    val scope = rememberCoroutineScope()

    if (showBottomSheet) {
        ModalBottomSheet(
            onDismissRequest = {
                showBottomSheetEvent.invoke(false)
            },
            sheetState = sheetState,
        ) {
            Column(
                modifier = Modifier.padding(8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Products are laid out top-start inside 8 dp of padding.
                ProductList(products = products)
            }
        }
    }
}
