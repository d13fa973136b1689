/*
 * A selection callback that ignores its checked flag and text and does nothing.
 */
package io.ralbevex.foodless.fragments

internal object NoOpTextLineSelected : (Boolean, String) -> Unit {
    override fun invoke(checked: Boolean, value: String) = Unit
}
