/*
 * A Dagger MembersInjector for ChartFragment. injectMembers takes one SharedPreferences and one
 * String from the stored providers and assigns them to the fragment's prefs and groupID fields.
 * The static inject methods do each assignment alone.
 */
package io.ralbevex.foodless.fragments;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Named;
import javax.inject.Provider;

public final class ChartFragment_MembersInjector implements MembersInjector<ChartFragment> {
  private final Provider<SharedPreferences> prefsProvider;

  private final Provider<String> groupIDProvider;

  public ChartFragment_MembersInjector(Provider<SharedPreferences> prefsProvider,
      Provider<String> groupIDProvider) {
    this.prefsProvider = prefsProvider;
    this.groupIDProvider = groupIDProvider;
  }

  public static MembersInjector<ChartFragment> create(Provider<SharedPreferences> prefsProvider,
      Provider<String> groupIDProvider) {
    return new ChartFragment_MembersInjector(prefsProvider, groupIDProvider);
  }

  @Override
  public void injectMembers(ChartFragment instance) {
    // The order is prefs then groupID, one get each. If the second provider throws, only prefs has
    // changed.
    injectPrefs(instance, prefsProvider.get());
    injectGroupID(instance, groupIDProvider.get());
  }

  /**
   * Unqualified SharedPreferences binding. The value is written directly with no null check.
   */
  public static void injectPrefs(ChartFragment instance, SharedPreferences prefs) {
    instance.prefs = prefs;
  }

  @InjectedFieldSignature("io.ralbevex.foodless.fragments.ChartFragment.groupID")
  @Named("groupID")
  public static void injectGroupID(ChartFragment instance, String groupID) {
    instance.groupID = groupID;
  }
}
