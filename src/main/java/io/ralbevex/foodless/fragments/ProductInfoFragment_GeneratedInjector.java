/*
 * Declares the one method a Dagger component implements to inject a ProductInfoFragment.
 */
package io.ralbevex.foodless.fragments;

public interface ProductInfoFragment_GeneratedInjector {
  void injectProductInfoFragment(ProductInfoFragment productInfoFragment);
}
