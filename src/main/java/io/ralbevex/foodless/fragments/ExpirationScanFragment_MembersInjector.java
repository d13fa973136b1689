/*
 * Fills the three dependency fields of an ExpirationScanFragment from Dagger providers: a
 * SharedPreferences, a String and a SimpleDateFormat. The constructor and create only store the
 * providers. Each injectMembers call asks every provider for a value at that moment and hands it
 * to a static setter that assigns the fragment's field directly. The setters can also be called on
 * their own to set one field without going through the providers.
 */
package io.ralbevex.foodless.fragments;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import java.text.SimpleDateFormat;

import javax.inject.Named;
import javax.inject.Provider;

public final class ExpirationScanFragment_MembersInjector implements MembersInjector<ExpirationScanFragment> {
  private final Provider<SharedPreferences> settingsPrefsProvider;

  private final Provider<String> groupIDProvider;

  private final Provider<SimpleDateFormat> simpleDateFormatProvider;

  public ExpirationScanFragment_MembersInjector(Provider<SharedPreferences> settingsPrefsProvider,
      Provider<String> groupIDProvider, Provider<SimpleDateFormat> simpleDateFormatProvider) {
    this.settingsPrefsProvider = settingsPrefsProvider;
    this.groupIDProvider = groupIDProvider;
    this.simpleDateFormatProvider = simpleDateFormatProvider;
  }

  public static MembersInjector<ExpirationScanFragment> create(
      Provider<SharedPreferences> settingsPrefsProvider, Provider<String> groupIDProvider,
      Provider<SimpleDateFormat> simpleDateFormatProvider) {
    return new ExpirationScanFragment_MembersInjector(settingsPrefsProvider, groupIDProvider, simpleDateFormatProvider);
  }

  @Override
  public void injectMembers(ExpirationScanFragment instance) {
    // Each get() runs once per injection. Whether two fragments end up sharing one
    // SharedPreferences or SimpleDateFormat instance therefore depends on how the provider
    // behaves, not on this class.
    injectSettingsPrefs(instance, settingsPrefsProvider.get());
    injectGroupID(instance, groupIDProvider.get());
    injectSimpleDateFormat(instance, simpleDateFormatProvider.get());
  }

  /**
   * InjectedFieldSignature records the field this setter fills, and Named("settingsPrefs") records
   * the qualifier its value is bound under. The body only assigns, with no null check.
   */
  @InjectedFieldSignature("io.ralbevex.foodless.fragments.ExpirationScanFragment.settingsPrefs")
  @Named("settingsPrefs")
  public static void injectSettingsPrefs(ExpirationScanFragment instance,
      SharedPreferences settingsPrefs) {
    instance.settingsPrefs = settingsPrefs;
  }

  @InjectedFieldSignature("io.ralbevex.foodless.fragments.ExpirationScanFragment.groupID")
  @Named("groupID")
  public static void injectGroupID(ExpirationScanFragment instance, String groupID) {
    instance.groupID = groupID;
  }

  /**
   * Unlike the other two setters, this one carries no qualifier annotation.
   */
  public static void injectSimpleDateFormat(ExpirationScanFragment instance,
      SimpleDateFormat simpleDateFormat) {
    instance.simpleDateFormat = simpleDateFormat;
  }
}
