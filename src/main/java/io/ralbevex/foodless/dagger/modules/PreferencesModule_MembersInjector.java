/*
 * Invokes three PreferencesModule provider methods, each with a value from its own injected
 * provider. In order, injectMembers reads the group id from prefsProvider's SharedPreferences,
 * reads the date-format String from the settings SharedPreferences, and builds a SimpleDateFormat.
 * None of these calls feeds the next: the pattern used for the SimpleDateFormat comes from
 * dateFormatProvider, not from the provideDateFormat call just before it.
 */
package io.ralbevex.foodless.dagger.modules;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import java.text.SimpleDateFormat;

import javax.inject.Provider;

public final class PreferencesModule_MembersInjector implements MembersInjector<PreferencesModule> {
  private final Provider<SharedPreferences> prefsProvider;

  /**
   * Kept separate from prefsProvider because the date format is read from these settings
   * preferences, while the group id is read from prefsProvider's.
   */
  private final Provider<SharedPreferences> settingsPrefsProvider;

  private final Provider<String> dateFormatProvider;

  public PreferencesModule_MembersInjector(Provider<SharedPreferences> prefsProvider,
      Provider<SharedPreferences> settingsPrefsProvider, Provider<String> dateFormatProvider) {
    this.prefsProvider = prefsProvider;
    this.settingsPrefsProvider = settingsPrefsProvider;
    this.dateFormatProvider = dateFormatProvider;
  }

  public static MembersInjector<PreferencesModule> create(Provider<SharedPreferences> prefsProvider,
      Provider<SharedPreferences> settingsPrefsProvider, Provider<String> dateFormatProvider) {
    return new PreferencesModule_MembersInjector(prefsProvider, settingsPrefsProvider, dateFormatProvider);
  }

  @Override
  public void injectMembers(PreferencesModule instance) {
    injectProvideGroupID(instance, prefsProvider.get());
    injectProvideDateFormat(instance, settingsPrefsProvider.get());
    injectProvideSimpleDateFormat(instance, dateFormatProvider.get());
  }

  public static String injectProvideGroupID(PreferencesModule instance,
      SharedPreferences prefs) {
    return instance.provideGroupID(prefs);
  }

  public static String injectProvideDateFormat(PreferencesModule instance,
      SharedPreferences settingsPrefs) {
    return instance.provideDateFormat(settingsPrefs);
  }

  /**
   * Returns the module's SimpleDateFormat without a null check, unlike the matching factory.
   */
  public static SimpleDateFormat injectProvideSimpleDateFormat(PreferencesModule instance,
      String dateFormat) {
    return instance.provideSimpleDateFormat(dateFormat);
  }
}
