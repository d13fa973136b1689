package io.ralbevex.foodless.helpers

import java.text.DecimalFormat

/**
 * Formats the number, or gives null when there is none.
 */
fun DecimalFormat.formatOrNull(number: Number?): String? = number?.let { format(it) }
