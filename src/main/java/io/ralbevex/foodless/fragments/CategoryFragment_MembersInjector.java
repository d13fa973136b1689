/*
 * A Dagger MembersInjector for CategoryFragment. It stores a SharedPreferences provider and a
 * String provider, and injectMembers copies one value from each into the fragment's prefs and
 * groupID fields. The static inject methods can set either field alone.
 */
package io.ralbevex.foodless.fragments;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Named;
import javax.inject.Provider;

public final class CategoryFragment_MembersInjector implements MembersInjector<CategoryFragment> {
  private final Provider<SharedPreferences> prefsProvider;

  private final Provider<String> groupIDProvider;

  public CategoryFragment_MembersInjector(Provider<SharedPreferences> prefsProvider,
      Provider<String> groupIDProvider) {
    this.prefsProvider = prefsProvider;
    this.groupIDProvider = groupIDProvider;
  }

  public static MembersInjector<CategoryFragment> create(Provider<SharedPreferences> prefsProvider,
      Provider<String> groupIDProvider) {
    return new CategoryFragment_MembersInjector(prefsProvider, groupIDProvider);
  }

  @Override
  public void injectMembers(CategoryFragment instance) {
    // prefs is fetched and set before groupID. A failure in the groupID provider therefore leaves
    // prefs already assigned.
    injectPrefs(instance, prefsProvider.get());
    injectGroupID(instance, groupIDProvider.get());
  }

  public static void injectPrefs(CategoryFragment instance, SharedPreferences prefs) {
    instance.prefs = prefs;
  }

  @InjectedFieldSignature("io.ralbevex.foodless.fragments.CategoryFragment.groupID")
  @Named("groupID")
  public static void injectGroupID(CategoryFragment instance, String groupID) {
    instance.groupID = groupID;
  }
}
