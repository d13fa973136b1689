/*
 * Sets an OpenFoodFactsRepository's openFoodFactsService and groupRepository fields from two
 * Providers, service first. OpenFoodFactsRepository_Factory calls the same static setters.
 * Renaming or removing either field therefore needs both classes updated.
 */
package io.ralbevex.foodless.mvvm.repositories;

import dagger.MembersInjector;

import io.ralbevex.foodless.retrofit.OpenFoodFactsService;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class OpenFoodFactsRepository_MembersInjector implements MembersInjector<OpenFoodFactsRepository> {
  private final Provider<OpenFoodFactsService> openFoodFactsServiceProvider;

  // Supplies the same GroupRepository type that the preference fragments receive; whether they
  // share one object depends on this provider's scope.
  private final Provider<GroupRepository> groupRepositoryProvider;

  public OpenFoodFactsRepository_MembersInjector(
      Provider<OpenFoodFactsService> openFoodFactsServiceProvider,
      Provider<GroupRepository> groupRepositoryProvider) {
    this.openFoodFactsServiceProvider = openFoodFactsServiceProvider;
    this.groupRepositoryProvider = groupRepositoryProvider;
  }

  public static MembersInjector<OpenFoodFactsRepository> create(
      Provider<OpenFoodFactsService> openFoodFactsServiceProvider,
      Provider<GroupRepository> groupRepositoryProvider) {
    return new OpenFoodFactsRepository_MembersInjector(openFoodFactsServiceProvider, groupRepositoryProvider);
  }

  @Override
  public void injectMembers(OpenFoodFactsRepository instance) {
    // Each provider is called once per injection; injecting an instance again replaces both fields
    // with newly provided values.
    injectOpenFoodFactsService(instance, openFoodFactsServiceProvider.get());
    injectGroupRepository(instance, groupRepositoryProvider.get());
  }

  // Static so the factory can set the service right after construction without creating an
  // injector instance.
  public static void injectOpenFoodFactsService(OpenFoodFactsRepository instance,
      OpenFoodFactsService openFoodFactsService) {
    instance.openFoodFactsService = openFoodFactsService;
  }

  public static void injectGroupRepository(OpenFoodFactsRepository instance,
      GroupRepository groupRepository) {
    instance.groupRepository = groupRepository;
  }
}
