/*
 * Declares the method a component calls to fill an ExpirationLabelPreference's injected fields.
 */
package io.ralbevex.foodless.fragments.preferences;

public interface ExpirationLabelPreference_GeneratedInjector {
  void injectExpirationLabelPreference(ExpirationLabelPreference expirationLabelPreference);
}
