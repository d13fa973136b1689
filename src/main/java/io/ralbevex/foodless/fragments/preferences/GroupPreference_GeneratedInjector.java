/*
 * Declares the method a component calls to fill a GroupPreference's injected fields.
 */
package io.ralbevex.foodless.fragments.preferences;

public interface GroupPreference_GeneratedInjector {
  void injectGroupPreference(GroupPreference groupPreference);
}
