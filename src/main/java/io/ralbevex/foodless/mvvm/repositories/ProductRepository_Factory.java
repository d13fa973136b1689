/*
 * Builds a ProductRepository by passing an OpenFoodFactsRepository to its constructor, unlike the
 * other repository factories here, which construct empty instances and set their fields
 * afterwards.
 */
package io.ralbevex.foodless.mvvm.repositories;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ProductRepository_Factory implements Factory<ProductRepository> {
  private final Provider<OpenFoodFactsRepository> openFoodFactsRepositoryProvider;

  public ProductRepository_Factory(
      Provider<OpenFoodFactsRepository> openFoodFactsRepositoryProvider) {
    this.openFoodFactsRepositoryProvider = openFoodFactsRepositoryProvider;
  }

  @Override
  public ProductRepository get() {
    // The dependency is fetched and passed in one step, so the ProductRepository has it as soon as
    // the constructor returns.
    return newInstance(openFoodFactsRepositoryProvider.get());
  }

  public static ProductRepository_Factory create(
      Provider<OpenFoodFactsRepository> openFoodFactsRepositoryProvider) {
    return new ProductRepository_Factory(openFoodFactsRepositoryProvider);
  }

  // Lets callers supply an already built OpenFoodFactsRepository without going through a Provider.
  public static ProductRepository newInstance(OpenFoodFactsRepository openFoodFactsRepository) {
    return new ProductRepository(openFoodFactsRepository);
  }
}
