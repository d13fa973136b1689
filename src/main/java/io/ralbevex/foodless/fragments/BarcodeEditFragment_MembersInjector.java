/*
 * A Dagger MembersInjector for BarcodeEditFragment. It stores two providers, and injectMembers
 * takes one value from each and writes it straight into the fragment's settingsPrefs and groupID
 * fields. The static inject methods perform the same single-field writes and can be called on
 * their own, so those fields must be visible from this package.
 */
package io.ralbevex.foodless.fragments;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Named;
import javax.inject.Provider;

public final class BarcodeEditFragment_MembersInjector implements MembersInjector<BarcodeEditFragment> {
  private final Provider<SharedPreferences> settingsPrefsProvider;

  private final Provider<String> groupIDProvider;

  public BarcodeEditFragment_MembersInjector(
      Provider<SharedPreferences> settingsPrefsProvider, Provider<String> groupIDProvider) {
    this.settingsPrefsProvider = settingsPrefsProvider;
    this.groupIDProvider = groupIDProvider;
  }

  public static MembersInjector<BarcodeEditFragment> create(
      Provider<SharedPreferences> settingsPrefsProvider, Provider<String> groupIDProvider) {
    return new BarcodeEditFragment_MembersInjector(settingsPrefsProvider, groupIDProvider);
  }

  @Override
  public void injectMembers(BarcodeEditFragment instance) {
    // Each provider's get is called once per injectMembers call, in this order. If the groupID
    // provider throws, settingsPrefs has already been assigned and groupID has not.
    injectSettingsPrefs(instance, settingsPrefsProvider.get());
    injectGroupID(instance, groupIDProvider.get());
  }

  @InjectedFieldSignature("io.ralbevex.foodless.fragments.BarcodeEditFragment.settingsPrefs")
  @Named("settingsPrefs")
  public static void injectSettingsPrefs(BarcodeEditFragment instance,
      SharedPreferences settingsPrefs) {
    // Plain assignment with no null check. The value comes from the binding qualified
    // "settingsPrefs".
    instance.settingsPrefs = settingsPrefs;
  }

  @InjectedFieldSignature("io.ralbevex.foodless.fragments.BarcodeEditFragment.groupID")
  @Named("groupID")
  public static void injectGroupID(BarcodeEditFragment instance, String groupID) {
    instance.groupID = groupID;
  }
}
