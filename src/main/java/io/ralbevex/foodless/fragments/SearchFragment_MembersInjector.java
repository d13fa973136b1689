/*
 * Fills a SearchFragment from four Dagger providers. A SimpleDateFormat, a SharedPreferences and a
 * String are assigned through BaseProductFragment_MembersInjector's static setters, and then the
 * ProductRepository through this class's injectProductRepository. No setter in this class carries
 * a qualifier. injectMembers calls each provider once per injection, in the order the constructor
 * takes them.
 */
package io.ralbevex.foodless.fragments;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import io.ralbevex.foodless.mvvm.repositories.ProductRepository;

import java.text.SimpleDateFormat;

import javax.inject.Provider;

public final class SearchFragment_MembersInjector implements MembersInjector<SearchFragment> {
  private final Provider<SimpleDateFormat> simpleDateFormatProvider;

  private final Provider<SharedPreferences> prefsProvider;

  private final Provider<String> groupIdProvider;

  private final Provider<ProductRepository> productRepositoryProvider;

  public SearchFragment_MembersInjector(Provider<SimpleDateFormat> simpleDateFormatProvider,
      Provider<SharedPreferences> prefsProvider, Provider<String> groupIdProvider,
      Provider<ProductRepository> productRepositoryProvider) {
    this.simpleDateFormatProvider = simpleDateFormatProvider;
    this.prefsProvider = prefsProvider;
    this.groupIdProvider = groupIdProvider;
    this.productRepositoryProvider = productRepositoryProvider;
  }

  public static MembersInjector<SearchFragment> create(
      Provider<SimpleDateFormat> simpleDateFormatProvider,
      Provider<SharedPreferences> prefsProvider, Provider<String> groupIdProvider,
      Provider<ProductRepository> productRepositoryProvider) {
    return new SearchFragment_MembersInjector(simpleDateFormatProvider, prefsProvider, groupIdProvider, productRepositoryProvider);
  }

  @Override
  public void injectMembers(SearchFragment instance) {
    // The fields handled by BaseProductFragment_MembersInjector are set first, using the same
    // three setters in the same order as the products and history injectors. A change to those
    // setters therefore affects all three fragments.
    BaseProductFragment_MembersInjector.injectSimpleDateFormat(instance, simpleDateFormatProvider.get());
    BaseProductFragment_MembersInjector.injectPrefs(instance, prefsProvider.get());
    BaseProductFragment_MembersInjector.injectGroupId(instance, groupIdProvider.get());
    injectProductRepository(instance, productRepositoryProvider.get());
  }

  /**
   * This setter is public and static, so a test can set the repository directly without building
   * providers.
   */
  public static void injectProductRepository(SearchFragment instance,
      ProductRepository productRepository) {
    instance.productRepository = productRepository;
  }
}
