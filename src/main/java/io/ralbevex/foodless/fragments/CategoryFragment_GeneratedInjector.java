/*
 * Declares a single void method that receives a CategoryFragment to inject.
 */
package io.ralbevex.foodless.fragments;

public interface CategoryFragment_GeneratedInjector {
  void injectCategoryFragment(CategoryFragment categoryFragment);
}
