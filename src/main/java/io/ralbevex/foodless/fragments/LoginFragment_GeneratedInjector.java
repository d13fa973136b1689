/*
 * Declares the one method a Dagger component implements to inject a LoginFragment.
 */
package io.ralbevex.foodless.fragments;

public interface LoginFragment_GeneratedInjector {
  void injectLoginFragment(LoginFragment loginFragment);
}
