/*
 * Supplies the group id String by passing the injected SharedPreferences to
 * PreferencesModule.provideGroupID. get() asks prefsProvider each time and delegates to the static
 * helper, which callers that hold the module and the preferences can also use directly.
 */
package io.ralbevex.foodless.dagger.modules;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * This class provides the "group id" as String which can be injected via dagger.
 */
public final class PreferencesModule_ProvideGroupIDFactory implements Factory<String> {
  private final PreferencesModule module;

  private final Provider<SharedPreferences> prefsProvider;

  public PreferencesModule_ProvideGroupIDFactory(PreferencesModule module,
      Provider<SharedPreferences> prefsProvider) {
    this.module = module;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public String get() {
    return provideGroupID(module, prefsProvider.get());
  }

  public static PreferencesModule_ProvideGroupIDFactory create(PreferencesModule module,
      Provider<SharedPreferences> prefsProvider) {
    return new PreferencesModule_ProvideGroupIDFactory(module, prefsProvider);
  }

  public static String provideGroupID(PreferencesModule instance, SharedPreferences prefs) {
    // checkNotNullFromProvides throws a NullPointerException if the module yields no group id, so
    // null never reaches an injection site.
    return Preconditions.checkNotNullFromProvides(instance.provideGroupID(prefs));
  }
}
