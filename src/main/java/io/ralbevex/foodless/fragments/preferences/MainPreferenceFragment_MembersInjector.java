/*
 * Fills a MainPreferenceFragment's prefs field and its groupID string from two Providers, setting
 * prefs first and then groupID each time injectMembers runs.
 */
package io.ralbevex.foodless.fragments.preferences;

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
public final class MainPreferenceFragment_MembersInjector implements MembersInjector<MainPreferenceFragment> {
  private final Provider<SharedPreferences> prefsProvider;

  // Supplies the String bound under the groupID name; the value is read at injection time and
  // stored in the fragment, so later changes behind the provider do not reach an already injected
  // fragment.
  private final Provider<String> groupIDProvider;

  public MainPreferenceFragment_MembersInjector(Provider<SharedPreferences> prefsProvider,
      Provider<String> groupIDProvider) {
    this.prefsProvider = prefsProvider;
    this.groupIDProvider = groupIDProvider;
  }

  public static MembersInjector<MainPreferenceFragment> create(
      Provider<SharedPreferences> prefsProvider, Provider<String> groupIDProvider) {
    return new MainPreferenceFragment_MembersInjector(prefsProvider, groupIDProvider);
  }

  @Override
  public void injectMembers(MainPreferenceFragment instance) {
    injectPrefs(instance, prefsProvider.get());
    // groupID is fetched only after prefs has been set, so a failure here leaves prefs injected
    // but groupID unset.
    injectGroupID(instance, groupIDProvider.get());
  }

  public static void injectPrefs(MainPreferenceFragment instance, SharedPreferences prefs) {
    instance.prefs = prefs;
  }

  // The annotations mark this setter as serving the groupID field under the groupID name, keeping
  // it apart from other String bindings such as serverBucket.
  @InjectedFieldSignature("io.ralbevex.foodless.fragments.preferences.MainPreferenceFragment.groupID")
  @Named("groupID")
  public static void injectGroupID(MainPreferenceFragment instance, String groupID) {
    instance.groupID = groupID;
  }
}
