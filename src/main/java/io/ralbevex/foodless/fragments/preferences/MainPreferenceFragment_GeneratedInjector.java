/*
 * Declares the method a component calls to fill a MainPreferenceFragment's injected fields.
 */
package io.ralbevex.foodless.fragments.preferences;

public interface MainPreferenceFragment_GeneratedInjector {
  void injectMainPreferenceFragment(MainPreferenceFragment mainPreferenceFragment);
}
