/*
 * Declares the one method a Dagger component implements to inject a ProductsFragment.
 */
package io.ralbevex.foodless.fragments;

public interface ProductsFragment_GeneratedInjector {
  void injectProductsFragment(ProductsFragment productsFragment);
}
