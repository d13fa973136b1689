/*
 * A private singleton function object that takes a context and category names, then ignores both.
 */
package io.ralbevex.foodless.fragments

import android.content.Context

import java.util.ArrayList

private object ProductsFragmentLambda2 : (Context, ArrayList<String>) -> Unit {
    override fun invoke(context: Context, categories: ArrayList<String>) {
    }
}
