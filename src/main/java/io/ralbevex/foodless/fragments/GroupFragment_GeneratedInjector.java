/*
 * Declares the one method a Dagger component implements to inject a GroupFragment.
 */
package io.ralbevex.foodless.fragments;

public interface GroupFragment_GeneratedInjector {
  void injectGroupFragment(GroupFragment groupFragment);
}
