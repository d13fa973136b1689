/*
 * Fills a GroupFragment's SharedPreferences, GroupRepository and CloudFunctionsUtil fields from
 * three Dagger providers. create and the constructor only store the providers. injectMembers calls
 * get() on each, in the order prefs, repository, cloud functions, and passes each result to a
 * static setter that writes the field directly. Because the setters write the fields from another
 * class, those fields cannot be private. None of the setters here carries a Named qualifier.
 */
package io.ralbevex.foodless.fragments;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import io.ralbevex.foodless.mvvm.repositories.GroupRepository;
import io.ralbevex.foodless.util.CloudFunctionsUtil;

import javax.inject.Provider;

public final class GroupFragment_MembersInjector implements MembersInjector<GroupFragment> {
  private final Provider<SharedPreferences> prefsProvider;

  private final Provider<GroupRepository> groupRepositoryProvider;

  private final Provider<CloudFunctionsUtil> cloudFunctionsUtilProvider;

  public GroupFragment_MembersInjector(Provider<SharedPreferences> prefsProvider,
      Provider<GroupRepository> groupRepositoryProvider,
      Provider<CloudFunctionsUtil> cloudFunctionsUtilProvider) {
    this.prefsProvider = prefsProvider;
    this.groupRepositoryProvider = groupRepositoryProvider;
    this.cloudFunctionsUtilProvider = cloudFunctionsUtilProvider;
  }

  public static MembersInjector<GroupFragment> create(Provider<SharedPreferences> prefsProvider,
      Provider<GroupRepository> groupRepositoryProvider,
      Provider<CloudFunctionsUtil> cloudFunctionsUtilProvider) {
    return new GroupFragment_MembersInjector(prefsProvider, groupRepositoryProvider, cloudFunctionsUtilProvider);
  }

  @Override
  public void injectMembers(GroupFragment instance) {
    // A provider that throws stops injection at that point, so any field after it stays unset.
    injectPrefs(instance, prefsProvider.get());
    injectGroupRepository(instance, groupRepositoryProvider.get());
    injectCloudFunctionsUtil(instance, cloudFunctionsUtilProvider.get());
  }

  /**
   * This assigns with no null check, so a null from the provider reaches the fragment unchanged.
   */
  public static void injectPrefs(GroupFragment instance, SharedPreferences prefs) {
    instance.prefs = prefs;
  }

  public static void injectGroupRepository(GroupFragment instance, GroupRepository groupRepository) {
    instance.groupRepository = groupRepository;
  }

  public static void injectCloudFunctionsUtil(GroupFragment instance,
      CloudFunctionsUtil cloudFunctionsUtil) {
    instance.cloudFunctionsUtil = cloudFunctionsUtil;
  }
}
