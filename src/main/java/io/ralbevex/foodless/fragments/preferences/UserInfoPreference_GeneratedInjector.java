/*
 * Declares the method a component calls to fill a UserInfoPreference's injected fields.
 */
package io.ralbevex.foodless.fragments.preferences;

public interface UserInfoPreference_GeneratedInjector {
  void injectUserInfoPreference(UserInfoPreference userInfoPreference);
}
