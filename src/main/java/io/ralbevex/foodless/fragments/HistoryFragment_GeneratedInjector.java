/*
 * Declares the one method a Dagger component implements to inject a HistoryFragment.
 */
package io.ralbevex.foodless.fragments;

public interface HistoryFragment_GeneratedInjector {
  void injectHistoryFragment(HistoryFragment historyFragment);
}
