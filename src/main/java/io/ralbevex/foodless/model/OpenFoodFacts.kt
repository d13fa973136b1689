/*
 * Both fields have defaults, so Kotlin also generates a no-argument constructor.
 */
package io.ralbevex.foodless.model

data class OpenFoodFacts(
        var password: String = "",
        var languages: java.util.HashMap<String, String>? = null)
