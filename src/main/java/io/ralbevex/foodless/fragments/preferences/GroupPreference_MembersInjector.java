/*
 * Fills four fields of a GroupPreference from four Providers: shared preferences, the String bound
 * under the name serverBucket, a CloudFunctionsUtil and a GroupRepository. injectMembers asks each
 * provider once per call and hands each value to a static setter. Each setter can also be called
 * alone to set a single field with an explicit value.
 */
package io.ralbevex.foodless.fragments.preferences;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import io.ralbevex.foodless.mvvm.repositories.GroupRepository;
import io.ralbevex.foodless.util.CloudFunctionsUtil;

import javax.inject.Named;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class GroupPreference_MembersInjector implements MembersInjector<GroupPreference> {
  private final Provider<SharedPreferences> prefsProvider;

  // Must supply the String bound under the serverBucket qualifier, which is the binding named by
  // the setter's annotations below.
  private final Provider<String> serverBucketProvider;

  private final Provider<CloudFunctionsUtil> cloudFunctionsUtilProvider;

  private final Provider<GroupRepository> groupRepositoryProvider;

  public GroupPreference_MembersInjector(Provider<SharedPreferences> prefsProvider,
      Provider<String> serverBucketProvider,
      Provider<CloudFunctionsUtil> cloudFunctionsUtilProvider,
      Provider<GroupRepository> groupRepositoryProvider) {
    this.prefsProvider = prefsProvider;
    this.serverBucketProvider = serverBucketProvider;
    this.cloudFunctionsUtilProvider = cloudFunctionsUtilProvider;
    this.groupRepositoryProvider = groupRepositoryProvider;
  }

  public static MembersInjector<GroupPreference> create(Provider<SharedPreferences> prefsProvider,
      Provider<String> serverBucketProvider,
      Provider<CloudFunctionsUtil> cloudFunctionsUtilProvider,
      Provider<GroupRepository> groupRepositoryProvider) {
    return new GroupPreference_MembersInjector(prefsProvider, serverBucketProvider, cloudFunctionsUtilProvider, groupRepositoryProvider);
  }

  @Override
  public void injectMembers(GroupPreference instance) {
    // Fields are set in the order shown; if a provider throws, fields set before it keep their new
    // values and later fields are left untouched.
    injectPrefs(instance, prefsProvider.get());
    injectServerBucket(instance, serverBucketProvider.get());
    injectCloudFunctionsUtil(instance, cloudFunctionsUtilProvider.get());
    injectGroupRepository(instance, groupRepositoryProvider.get());
  }

  public static void injectPrefs(GroupPreference instance, SharedPreferences prefs) {
    instance.prefs = prefs;
  }

  // The annotations record the target field and its qualifier, tying this setter to the
  // serverBucket binding rather than to any other String.
  @InjectedFieldSignature("io.ralbevex.foodless.fragments.preferences.GroupPreference.serverBucket")
  @Named("serverBucket")
  public static void injectServerBucket(GroupPreference instance, String serverBucket) {
    instance.serverBucket = serverBucket;
  }

  public static void injectCloudFunctionsUtil(GroupPreference instance,
      CloudFunctionsUtil cloudFunctionsUtil) {
    instance.cloudFunctionsUtil = cloudFunctionsUtil;
  }

  public static void injectGroupRepository(GroupPreference instance,
      GroupRepository groupRepository) {
    // Stores the reference as given; a second injection replaces it with whatever the provider
    // returns then.
    instance.groupRepository = groupRepository;
  }
}
