/*
 * Declares an empty class with no properties, methods or constructor parameters.
 */
package io.ralbevex.foodless.model.retrofit

class Categories
