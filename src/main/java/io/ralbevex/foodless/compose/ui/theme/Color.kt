/*
 * Fixed theme colors, each packed as 0xAARRGGBB hex.
 */
package io.ralbevex.foodless.compose.ui.theme

import androidx.compose.ui.graphics.Color

val yellow700 = Color(0xFFFFA000)
val yellow200 = Color(0xFFFFE082)
val red200 = Color(0xFFEF9A9A)
val orange = Color(0xFFC67100)
val orange200 = Color(0xFFFFCC80)
/**
 * Its alpha byte is low, so this is mostly transparent.
 */
val brown = Color(0x1FFFA000)
val orange50 = Color(0xFFFFF3E0)
val white = Color(0xFFFFFBFE)
