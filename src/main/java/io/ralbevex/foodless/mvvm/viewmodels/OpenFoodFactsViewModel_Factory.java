/*
 * Builds OpenFoodFactsViewModel instances through constructor injection. get() takes an
 * OpenFoodFactsRepository from the provider stored at construction and passes it to newInstance,
 * which calls the view model's constructor. The provider is asked again on every get() call.
 */
package io.ralbevex.foodless.mvvm.viewmodels;

import dagger.internal.Factory;

import io.ralbevex.foodless.mvvm.repositories.OpenFoodFactsRepository;

import javax.inject.Provider;

public final class OpenFoodFactsViewModel_Factory implements Factory<OpenFoodFactsViewModel> {
  private final Provider<OpenFoodFactsRepository> openFoodFactsRepositoryProvider;

  public OpenFoodFactsViewModel_Factory(
      Provider<OpenFoodFactsRepository> openFoodFactsRepositoryProvider) {
    this.openFoodFactsRepositoryProvider = openFoodFactsRepositoryProvider;
  }

  @Override
  public OpenFoodFactsViewModel get() {
    return newInstance(openFoodFactsRepositoryProvider.get());
  }

  public static OpenFoodFactsViewModel_Factory create(
      Provider<OpenFoodFactsRepository> openFoodFactsRepositoryProvider) {
    return new OpenFoodFactsViewModel_Factory(openFoodFactsRepositoryProvider);
  }

  /**
   * Static, so a caller holding a repository can build the view model without a provider.
   */
  public static OpenFoodFactsViewModel newInstance(
      OpenFoodFactsRepository openFoodFactsRepository) {
    return new OpenFoodFactsViewModel(openFoodFactsRepository);
  }
}
