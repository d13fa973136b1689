/*
 * Fills a SecondFragment's groupID string, SimpleDateFormat and settings SharedPreferences from
 * three Dagger providers, in that order. Each injectMembers call takes one value from each
 * provider and passes it to a static setter that writes the field. The String and
 * SharedPreferences setters carry the Named qualifiers groupID and settingsPrefs, while the
 * SimpleDateFormat setter carries none. The ExpirationScanFragment injector uses the same
 * qualifiers for fields of the same names and types.
 */
package io.ralbevex.foodless.fragments;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import java.text.SimpleDateFormat;

import javax.inject.Named;
import javax.inject.Provider;

public final class SecondFragment_MembersInjector implements MembersInjector<SecondFragment> {
  private final Provider<String> groupIDProvider;

  private final Provider<SimpleDateFormat> simpleDateFormatProvider;

  private final Provider<SharedPreferences> settingsPrefsProvider;

  public SecondFragment_MembersInjector(Provider<String> groupIDProvider,
      Provider<SimpleDateFormat> simpleDateFormatProvider,
      Provider<SharedPreferences> settingsPrefsProvider) {
    this.groupIDProvider = groupIDProvider;
    this.simpleDateFormatProvider = simpleDateFormatProvider;
    this.settingsPrefsProvider = settingsPrefsProvider;
  }

  public static MembersInjector<SecondFragment> create(Provider<String> groupIDProvider,
      Provider<SimpleDateFormat> simpleDateFormatProvider,
      Provider<SharedPreferences> settingsPrefsProvider) {
    return new SecondFragment_MembersInjector(groupIDProvider, simpleDateFormatProvider, settingsPrefsProvider);
  }

  @Override
  public void injectMembers(SecondFragment instance) {
    // If groupIDProvider.get() throws, neither simpleDateFormat nor settingsPrefs is set.
    injectGroupID(instance, groupIDProvider.get());
    injectSimpleDateFormat(instance, simpleDateFormatProvider.get());
    injectSettingsPrefs(instance, settingsPrefsProvider.get());
  }

  @InjectedFieldSignature("io.ralbevex.foodless.fragments.SecondFragment.groupID")
  @Named("groupID")
  public static void injectGroupID(SecondFragment instance, String groupID) {
    instance.groupID = groupID;
  }

  public static void injectSimpleDateFormat(SecondFragment instance,
      SimpleDateFormat simpleDateFormat) {
    instance.simpleDateFormat = simpleDateFormat;
  }

  /**
   * Named("settingsPrefs") tells this SharedPreferences apart from any other SharedPreferences
   * binding, such as the prefs used by the product list injectors.
   */
  @InjectedFieldSignature("io.ralbevex.foodless.fragments.SecondFragment.settingsPrefs")
  @Named("settingsPrefs")
  public static void injectSettingsPrefs(SecondFragment instance,
      SharedPreferences settingsPrefs) {
    instance.settingsPrefs = settingsPrefs;
  }
}
