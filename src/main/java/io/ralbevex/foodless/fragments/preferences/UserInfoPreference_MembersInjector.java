/*
 * Fills a UserInfoPreference's serverBucket string and its CloudFunctionsUtil from two Providers,
 * in that order, on each injectMembers call. Unlike GroupPreference, it receives neither shared
 * preferences nor a group repository.
 */
package io.ralbevex.foodless.fragments.preferences;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import io.ralbevex.foodless.util.CloudFunctionsUtil;

import javax.inject.Named;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class UserInfoPreference_MembersInjector implements MembersInjector<UserInfoPreference> {
  // Provides the String bound under the serverBucket name, the same qualifier GroupPreference
  // uses.
  private final Provider<String> serverBucketProvider;

  private final Provider<CloudFunctionsUtil> cloudFunctionsUtilProvider;

  public UserInfoPreference_MembersInjector(Provider<String> serverBucketProvider,
      Provider<CloudFunctionsUtil> cloudFunctionsUtilProvider) {
    this.serverBucketProvider = serverBucketProvider;
    this.cloudFunctionsUtilProvider = cloudFunctionsUtilProvider;
  }

  public static MembersInjector<UserInfoPreference> create(Provider<String> serverBucketProvider,
      Provider<CloudFunctionsUtil> cloudFunctionsUtilProvider) {
    return new UserInfoPreference_MembersInjector(serverBucketProvider, cloudFunctionsUtilProvider);
  }

  @Override
  public void injectMembers(UserInfoPreference instance) {
    // Each call fetches fresh values from both providers, so injecting the same instance twice
    // overwrites both fields.
    injectServerBucket(instance, serverBucketProvider.get());
    injectCloudFunctionsUtil(instance, cloudFunctionsUtilProvider.get());
  }

  // Lets a caller set serverBucket with an explicit value; the annotations tie this setter to that
  // named binding.
  @InjectedFieldSignature("io.ralbevex.foodless.fragments.preferences.UserInfoPreference.serverBucket")
  @Named("serverBucket")
  public static void injectServerBucket(UserInfoPreference instance, String serverBucket) {
    instance.serverBucket = serverBucket;
  }

  public static void injectCloudFunctionsUtil(UserInfoPreference instance,
      CloudFunctionsUtil cloudFunctionsUtil) {
    instance.cloudFunctionsUtil = cloudFunctionsUtil;
  }
}
