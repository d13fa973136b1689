/*
 * Declares one method that fills a LoginActivity's injected fields in place.
 */
package io.ralbevex.foodless;

public interface LoginActivity_GeneratedInjector {
  void injectLoginActivity(LoginActivity loginActivity);
}
