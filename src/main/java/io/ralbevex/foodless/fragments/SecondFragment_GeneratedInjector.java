/*
 * Declares the one method a Dagger component implements to inject a SecondFragment.
 */
package io.ralbevex.foodless.fragments;

public interface SecondFragment_GeneratedInjector {
  void injectSecondFragment(SecondFragment secondFragment);
}
