package io.ralbevex.foodless.fragments

import androidx.lifecycle.Observer

/**
 * Wraps a plain function as a LiveData observer.
 */
class LiveDataObserverAdapter(private val function:(Any?)->Unit) : Observer<Any?> {

    override fun onChanged(any: Any?) {
        function(any)
    }

    // Adapters wrapping the same function are equal, so observers can be removed by function
    override fun equals(other: Any?): Boolean {
        // Equality depends only on function identity or equality, so two wrappers built from the
        // same lambda instance match.
        return other is LiveDataObserverAdapter && function == other.function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
