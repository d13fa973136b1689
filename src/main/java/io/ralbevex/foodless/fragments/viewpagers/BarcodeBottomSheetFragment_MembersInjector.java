/*
 * Puts the SharedPreferences bound under the name settingsPrefs into a
 * BarcodeBottomSheetFragment's settingsPrefs field, drawing it from a Provider on each
 * injectMembers call.
 */
package io.ralbevex.foodless.fragments.viewpagers;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Named;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class BarcodeBottomSheetFragment_MembersInjector implements MembersInjector<BarcodeBottomSheetFragment> {
  // Must yield the settingsPrefs-qualified instance; the preference fragments take an unqualified
  // SharedPreferences instead, so the two are separate bindings.
  private final Provider<SharedPreferences> settingsPrefsProvider;

  public BarcodeBottomSheetFragment_MembersInjector(
      Provider<SharedPreferences> settingsPrefsProvider) {
    this.settingsPrefsProvider = settingsPrefsProvider;
  }

  public static MembersInjector<BarcodeBottomSheetFragment> create(
      Provider<SharedPreferences> settingsPrefsProvider) {
    return new BarcodeBottomSheetFragment_MembersInjector(settingsPrefsProvider);
  }

  @Override
  public void injectMembers(BarcodeBottomSheetFragment instance) {
    injectSettingsPrefs(instance, settingsPrefsProvider.get());
  }

  // The annotations record both the target field and its qualifier, so this setter serves the
  // settingsPrefs binding and not the unqualified one.
  @InjectedFieldSignature("io.ralbevex.foodless.fragments.viewpagers.BarcodeBottomSheetFragment.settingsPrefs")
  @Named("settingsPrefs")
  public static void injectSettingsPrefs(BarcodeBottomSheetFragment instance,
      SharedPreferences settingsPrefs) {
    instance.settingsPrefs = settingsPrefs;
  }
}
