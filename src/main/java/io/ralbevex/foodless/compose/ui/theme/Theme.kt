/*
 * Wraps content in a Material (not Material 3) theme that always uses the same light palette.
 */
package io.ralbevex.foodless.compose.ui.theme

import android.content.ContextWrapper
import androidx.activity.ComponentActivity
import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.platform.LocalView

/**
 * Only primary and secondary are set; every other slot keeps its lightColors default.
 */
private val LightColorScheme = lightColors(
    primary = yellow700,
    secondary = orange
)

@Composable
fun FoodlessTheme(
    content: @Composable () -> Unit
) {
    val colorScheme = LightColorScheme
    val view = LocalView.current
    val context = view.context
    if (context !is ComponentActivity && context is ContextWrapper) {
        context.baseContext
    }
    if (!view.isInEditMode) {
        SideEffect {
        }
    }

    // Components inside content read these colors from MaterialTheme; no dark palette is ever
    // chosen.
    MaterialTheme(
        colors = colorScheme,
        content = content
    )
}
