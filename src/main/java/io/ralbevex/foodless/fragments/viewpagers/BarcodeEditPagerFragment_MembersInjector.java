/*
 * Gives a BarcodeEditPagerFragment its OpenFoodFactsRepository, pulled from a Provider whenever
 * injectMembers runs.
 */
package io.ralbevex.foodless.fragments.viewpagers;

import dagger.MembersInjector;

import io.ralbevex.foodless.mvvm.repositories.OpenFoodFactsRepository;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class BarcodeEditPagerFragment_MembersInjector implements MembersInjector<BarcodeEditPagerFragment> {
  private final Provider<OpenFoodFactsRepository> openFoodFactsRepositoryProvider;

  public BarcodeEditPagerFragment_MembersInjector(
      Provider<OpenFoodFactsRepository> openFoodFactsRepositoryProvider) {
    this.openFoodFactsRepositoryProvider = openFoodFactsRepositoryProvider;
  }

  public static MembersInjector<BarcodeEditPagerFragment> create(
      Provider<OpenFoodFactsRepository> openFoodFactsRepositoryProvider) {
    return new BarcodeEditPagerFragment_MembersInjector(openFoodFactsRepositoryProvider);
  }

  @Override
  public void injectMembers(BarcodeEditPagerFragment instance) {
    // The provider's get() decides whether fragments share one repository; this injector just
    // stores what it returns.
    injectOpenFoodFactsRepository(instance, openFoodFactsRepositoryProvider.get());
  }

  // Static so a caller already holding a repository can set the field without building the
  // injector.
  public static void injectOpenFoodFactsRepository(BarcodeEditPagerFragment instance,
      OpenFoodFactsRepository openFoodFactsRepository) {
    instance.openFoodFactsRepository = openFoodFactsRepository;
  }
}
