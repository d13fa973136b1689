/*
 * Declares the one method a Dagger component implements to inject a ShoppingListFragment.
 */
package io.ralbevex.foodless.fragments;

public interface ShoppingListFragment_GeneratedInjector {
  void injectShoppingListFragment(ShoppingListFragment shoppingListFragment);
}
