/*
 * Sets LoginActivity's prefs field to a SharedPreferences value from a provider, as Dagger's
 * MembersInjector contract requires.
 */
package io.ralbevex.foodless;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  /**
   * Read again on every injectMembers call; this class keeps no value of its own.
   */
  private final Provider<SharedPreferences> prefsProvider;

  public LoginActivity_MembersInjector(Provider<SharedPreferences> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<LoginActivity> create(Provider<SharedPreferences> prefsProvider) {
    return new LoginActivity_MembersInjector(prefsProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    // Assigns the instance field directly, so prefs must be reachable from this package.
    injectPrefs(instance, prefsProvider.get());
  }

  /**
   * Being static, this can set prefs to a value already in hand without going through the
   * provider.
   */
  public static void injectPrefs(LoginActivity instance, SharedPreferences prefs) {
    instance.prefs = prefs;
  }
}
