/*
 * A Dagger MembersInjector for BaseProductFragment. It holds three providers, and injectMembers
 * fetches one value from each and writes it into the fragment's simpleDateFormat, prefs and
 * groupId fields. The static inject methods do the same writes one field at a time and assign
 * directly, so these fields must be reachable from this package.
 */
package io.ralbevex.foodless.fragments;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import java.text.SimpleDateFormat;

import javax.inject.Named;
import javax.inject.Provider;

public final class BaseProductFragment_MembersInjector implements MembersInjector<BaseProductFragment> {
  private final Provider<SimpleDateFormat> simpleDateFormatProvider;

  private final Provider<SharedPreferences> prefsProvider;

  private final Provider<String> groupIdProvider;

  public BaseProductFragment_MembersInjector(
      Provider<SimpleDateFormat> simpleDateFormatProvider,
      Provider<SharedPreferences> prefsProvider, Provider<String> groupIdProvider) {
    this.simpleDateFormatProvider = simpleDateFormatProvider;
    this.prefsProvider = prefsProvider;
    this.groupIdProvider = groupIdProvider;
  }

  public static MembersInjector<BaseProductFragment> create(
      Provider<SimpleDateFormat> simpleDateFormatProvider,
      Provider<SharedPreferences> prefsProvider, Provider<String> groupIdProvider) {
    return new BaseProductFragment_MembersInjector(simpleDateFormatProvider, prefsProvider, groupIdProvider);
  }

  @Override
  public void injectMembers(BaseProductFragment instance) {
    // Fields are filled in this order with one get each. A throw from the prefs provider leaves
    // simpleDateFormat set and groupId untouched.
    injectSimpleDateFormat(instance, simpleDateFormatProvider.get());
    injectPrefs(instance, prefsProvider.get());
    injectGroupId(instance, groupIdProvider.get());
  }

  public static void injectSimpleDateFormat(BaseProductFragment instance,
      SimpleDateFormat simpleDateFormat) {
    instance.simpleDateFormat = simpleDateFormat;
  }

  /**
   * prefs is requested without a qualifier, unlike the settingsPrefs fields that other injectors
   * in this package fill from the "settingsPrefs" binding.
   */
  public static void injectPrefs(BaseProductFragment instance, SharedPreferences prefs) {
    instance.prefs = prefs;
  }

  /**
   * The field is spelled groupId, but its value comes from the binding qualified "groupID".
   */
  @InjectedFieldSignature("io.ralbevex.foodless.fragments.BaseProductFragment.groupId")
  @Named("groupID")
  public static void injectGroupId(BaseProductFragment instance, String groupId) {
    instance.groupId = groupId;
  }
}
