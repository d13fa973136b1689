/*
 * Supplies the settings SharedPreferences by passing the injected Context to
 * PreferencesModule.provideSettingsPrefs. get() asks contextProvider for a Context on each call
 * and delegates to the static helper. create() builds a new factory around a given module and
 * provider.
 */
package io.ralbevex.foodless.dagger.modules;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides the settings {@link SharedPreferences} which can be injected via dagger.
 */
public final class PreferencesModule_ProvideSettingsPrefsFactory implements Factory<SharedPreferences> {
  private final PreferencesModule module;

  private final Provider<Context> contextProvider;

  public PreferencesModule_ProvideSettingsPrefsFactory(PreferencesModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideSettingsPrefs(module, contextProvider.get());
  }

  public static PreferencesModule_ProvideSettingsPrefsFactory create(PreferencesModule module,
      Provider<Context> contextProvider) {
    return new PreferencesModule_ProvideSettingsPrefsFactory(module, contextProvider);
  }

  public static SharedPreferences provideSettingsPrefs(PreferencesModule instance,
      Context context) {
    // A null result from the module method is turned into a NullPointerException here rather than
    // returned.
    return Preconditions.checkNotNullFromProvides(instance.provideSettingsPrefs(context));
  }
}
