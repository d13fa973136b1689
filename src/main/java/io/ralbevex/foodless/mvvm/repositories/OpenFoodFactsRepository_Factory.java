/*
 * Builds an OpenFoodFactsRepository through its no-argument constructor, then fills its
 * openFoodFactsService and groupRepository fields via the static setters of
 * OpenFoodFactsRepository_MembersInjector. Each get() call asks both providers afresh, so every
 * repository produced holds whatever those providers return at that moment.
 */
package io.ralbevex.foodless.mvvm.repositories;

import dagger.internal.Factory;

import io.ralbevex.foodless.retrofit.OpenFoodFactsService;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class OpenFoodFactsRepository_Factory implements Factory<OpenFoodFactsRepository> {
  private final Provider<OpenFoodFactsService> openFoodFactsServiceProvider;

  private final Provider<GroupRepository> groupRepositoryProvider;

  public OpenFoodFactsRepository_Factory(
      Provider<OpenFoodFactsService> openFoodFactsServiceProvider,
      Provider<GroupRepository> groupRepositoryProvider) {
    this.openFoodFactsServiceProvider = openFoodFactsServiceProvider;
    this.groupRepositoryProvider = groupRepositoryProvider;
  }

  @Override
  public OpenFoodFactsRepository get() {
    // The bare instance has neither field set; the service is injected before the group
    // repository, and both are set before the instance is returned.
    OpenFoodFactsRepository instance = newInstance();
    OpenFoodFactsRepository_MembersInjector.injectOpenFoodFactsService(instance, openFoodFactsServiceProvider.get());
    OpenFoodFactsRepository_MembersInjector.injectGroupRepository(instance, groupRepositoryProvider.get());
    return instance;
  }

  public static OpenFoodFactsRepository_Factory create(
      Provider<OpenFoodFactsService> openFoodFactsServiceProvider,
      Provider<GroupRepository> groupRepositoryProvider) {
    return new OpenFoodFactsRepository_Factory(openFoodFactsServiceProvider, groupRepositoryProvider);
  }

  // Constructs without dependencies; callers using this directly must set both fields themselves.
  public static OpenFoodFactsRepository newInstance() {
    return new OpenFoodFactsRepository();
  }
}
