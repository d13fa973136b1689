package io.ralbevex.foodless.dagger.modules;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * This class is responsible for injecting a String which contains the desired date-format which
 * should be used for parsing date objects to strings and vice versa
 */
public final class PreferencesModule_ProvideDateFormatFactory implements Factory<String> {
  private final PreferencesModule module;

  private final Provider<SharedPreferences> settingsPrefsProvider;

  public PreferencesModule_ProvideDateFormatFactory(PreferencesModule module,
      Provider<SharedPreferences> settingsPrefsProvider) {
    this.module = module;
    this.settingsPrefsProvider = settingsPrefsProvider;
  }

  @Override
  public String get() {
    // Settings are read on each call, so a date format changed in settings applies to objects
    // created afterwards.
    return provideDateFormat(module, settingsPrefsProvider.get());
  }

  public static PreferencesModule_ProvideDateFormatFactory create(PreferencesModule module,
      Provider<SharedPreferences> settingsPrefsProvider) {
    return new PreferencesModule_ProvideDateFormatFactory(module, settingsPrefsProvider);
  }

  public static String provideDateFormat(PreferencesModule instance, SharedPreferences settingsPrefs) {
    // A null format string stops here, so a SimpleDateFormat is never built from a missing pattern
    // through this path.
    return Preconditions.checkNotNullFromProvides(instance.provideDateFormat(settingsPrefs));
  }
}
