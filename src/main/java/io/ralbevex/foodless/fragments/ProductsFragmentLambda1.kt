/*
 * A private singleton function object that takes nothing and does nothing.
 */
package io.ralbevex.foodless.fragments

private object ProductsFragmentLambda1 : () -> Unit {
    override fun invoke() {
    }
}
