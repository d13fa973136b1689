/*
 * Builds BarcodeAnalyzerViewModel instances through constructor injection. get() takes a group ID
 * string and an OpenFoodFactsRepository from the two providers stored at construction and passes
 * them to newInstance, which calls the view model's constructor. Both providers are asked again on
 * every get() call, so whether the repository is shared depends on how its provider is scoped.
 */
package io.ralbevex.foodless.mvvm.viewmodels;

import dagger.internal.Factory;

import io.ralbevex.foodless.mvvm.repositories.OpenFoodFactsRepository;

import javax.inject.Provider;

public final class BarcodeAnalyzerViewModel_Factory implements Factory<BarcodeAnalyzerViewModel> {
  private final Provider<String> groupIDProvider;

  private final Provider<OpenFoodFactsRepository> openFoodFactsRepositoryProvider;

  public BarcodeAnalyzerViewModel_Factory(Provider<String> groupIDProvider,
      Provider<OpenFoodFactsRepository> openFoodFactsRepositoryProvider) {
    this.groupIDProvider = groupIDProvider;
    this.openFoodFactsRepositoryProvider = openFoodFactsRepositoryProvider;
  }

  @Override
  public BarcodeAnalyzerViewModel get() {
    return newInstance(groupIDProvider.get(), openFoodFactsRepositoryProvider.get());
  }

  public static BarcodeAnalyzerViewModel_Factory create(Provider<String> groupIDProvider,
      Provider<OpenFoodFactsRepository> openFoodFactsRepositoryProvider) {
    return new BarcodeAnalyzerViewModel_Factory(groupIDProvider, openFoodFactsRepositoryProvider);
  }

  /**
   * Static, so code that already holds both values can build the view model without going through
   * providers.
   */
  public static BarcodeAnalyzerViewModel newInstance(String groupID,
      OpenFoodFactsRepository openFoodFactsRepository) {
    return new BarcodeAnalyzerViewModel(groupID, openFoodFactsRepository);
  }
}
