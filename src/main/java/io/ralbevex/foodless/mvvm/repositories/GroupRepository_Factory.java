/*
 * Builds a GroupRepository with its no-argument constructor and then sets its cloudFunctionsUtil
 * field by reusing GroupRepository_MembersInjector's static setter. Construction and field
 * injection therefore both happen inside get().
 */
package io.ralbevex.foodless.mvvm.repositories;

import dagger.internal.Factory;

import io.ralbevex.foodless.util.CloudFunctionsUtil;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GroupRepository_Factory implements Factory<GroupRepository> {
  private final Provider<CloudFunctionsUtil> cloudFunctionsUtilProvider;

  public GroupRepository_Factory(Provider<CloudFunctionsUtil> cloudFunctionsUtilProvider) {
    this.cloudFunctionsUtilProvider = cloudFunctionsUtilProvider;
  }

  @Override
  public GroupRepository get() {
    // newInstance leaves cloudFunctionsUtil unset, so the next line has to run before the instance
    // is handed out.
    GroupRepository instance = newInstance();
    GroupRepository_MembersInjector.injectCloudFunctionsUtil(instance, cloudFunctionsUtilProvider.get());
    return instance;
  }

  public static GroupRepository_Factory create(
      Provider<CloudFunctionsUtil> cloudFunctionsUtilProvider) {
    return new GroupRepository_Factory(cloudFunctionsUtilProvider);
  }

  // Creates a bare instance with no fields injected.
  public static GroupRepository newInstance() {
    return new GroupRepository();
  }
}
