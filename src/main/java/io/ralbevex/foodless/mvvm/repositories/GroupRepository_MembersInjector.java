/*
 * Sets the cloudFunctionsUtil field of an existing GroupRepository from a Provider.
 */
package io.ralbevex.foodless.mvvm.repositories;

import dagger.MembersInjector;

import io.ralbevex.foodless.util.CloudFunctionsUtil;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class GroupRepository_MembersInjector implements MembersInjector<GroupRepository> {
  private final Provider<CloudFunctionsUtil> cloudFunctionsUtilProvider;

  public GroupRepository_MembersInjector(
      Provider<CloudFunctionsUtil> cloudFunctionsUtilProvider) {
    this.cloudFunctionsUtilProvider = cloudFunctionsUtilProvider;
  }

  public static MembersInjector<GroupRepository> create(
      Provider<CloudFunctionsUtil> cloudFunctionsUtilProvider) {
    return new GroupRepository_MembersInjector(cloudFunctionsUtilProvider);
  }

  @Override
  public void injectMembers(GroupRepository instance) {
    // Serves instances built elsewhere; GroupRepository_Factory performs the same step through the
    // static setter below, so both paths leave the field set in the same way.
    injectCloudFunctionsUtil(instance, cloudFunctionsUtilProvider.get());
  }

  // Both this class and GroupRepository_Factory assign the field directly, so it must stay
  // non-private for either to compile.
  public static void injectCloudFunctionsUtil(GroupRepository instance,
      CloudFunctionsUtil cloudFunctionsUtil) {
    instance.cloudFunctionsUtil = cloudFunctionsUtil;
  }
}
