/*
 * Declares the one method a Dagger component implements to inject a SearchFragment.
 */
package io.ralbevex.foodless.fragments;

public interface SearchFragment_GeneratedInjector {
  void injectSearchFragment(SearchFragment searchFragment);
}
