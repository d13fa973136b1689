/*
 * Supplies a LoginFragment with a SharedPreferences, a GroupRepository and a CloudFunctionsUtil
 * taken from three Dagger providers. The providers are kept from construction, and injectMembers
 * pulls one value from each, in declaration order, on every call. Each value goes to a static
 * setter that assigns the matching field with no checks. The field and provider layout matches the
 * GroupFragment injector exactly, so a change to one pair of types is likely to be needed in both.
 */
package io.ralbevex.foodless.fragments;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import io.ralbevex.foodless.mvvm.repositories.GroupRepository;
import io.ralbevex.foodless.util.CloudFunctionsUtil;

import javax.inject.Provider;

public final class LoginFragment_MembersInjector implements MembersInjector<LoginFragment> {
  private final Provider<SharedPreferences> prefsProvider;

  private final Provider<GroupRepository> groupRepositoryProvider;

  private final Provider<CloudFunctionsUtil> cloudFunctionsUtilProvider;

  public LoginFragment_MembersInjector(Provider<SharedPreferences> prefsProvider,
      Provider<GroupRepository> groupRepositoryProvider,
      Provider<CloudFunctionsUtil> cloudFunctionsUtilProvider) {
    this.prefsProvider = prefsProvider;
    this.groupRepositoryProvider = groupRepositoryProvider;
    this.cloudFunctionsUtilProvider = cloudFunctionsUtilProvider;
  }

  public static MembersInjector<LoginFragment> create(Provider<SharedPreferences> prefsProvider,
      Provider<GroupRepository> groupRepositoryProvider,
      Provider<CloudFunctionsUtil> cloudFunctionsUtilProvider) {
    return new LoginFragment_MembersInjector(prefsProvider, groupRepositoryProvider, cloudFunctionsUtilProvider);
  }

  @Override
  public void injectMembers(LoginFragment instance) {
    // The order matters only on failure: if this provider throws, the repository and cloud
    // functions fields are never assigned.
    injectPrefs(instance, prefsProvider.get());
    injectGroupRepository(instance, groupRepositoryProvider.get());
    injectCloudFunctionsUtil(instance, cloudFunctionsUtilProvider.get());
  }

  public static void injectPrefs(LoginFragment instance, SharedPreferences prefs) {
    instance.prefs = prefs;
  }

  /**
   * Whatever instance the provider returns is stored as is; this class keeps no reference to it.
   */
  public static void injectGroupRepository(LoginFragment instance, GroupRepository groupRepository) {
    instance.groupRepository = groupRepository;
  }

  public static void injectCloudFunctionsUtil(LoginFragment instance,
      CloudFunctionsUtil cloudFunctionsUtil) {
    instance.cloudFunctionsUtil = cloudFunctionsUtil;
  }
}
