/*
 * Fills the fields of a HistoryFragment from five Dagger providers. The first three values (a
 * SimpleDateFormat, a SharedPreferences and a String) are passed to static setters of
 * BaseProductFragment_MembersInjector. The last two (another String and a ProductRepository) go to
 * this class's own setters. injectMembers asks each provider for its value in turn, setting the
 * fields handled by BaseProductFragment_MembersInjector before the ones handled here.
 */
package io.ralbevex.foodless.fragments;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import io.ralbevex.foodless.mvvm.repositories.ProductRepository;

import java.text.SimpleDateFormat;

import javax.inject.Named;
import javax.inject.Provider;

public final class HistoryFragment_MembersInjector implements MembersInjector<HistoryFragment> {
  private final Provider<SimpleDateFormat> simpleDateFormatProvider;

  private final Provider<SharedPreferences> prefsProvider;

  private final Provider<String> groupIdProvider;

  /**
   * groupIdProvider and groupIDProvider are separate providers. The first feeds the field set by
   * BaseProductFragment_MembersInjector.injectGroupId, and the second feeds the groupID field set
   * in this class. The fragment therefore holds two String values that may come from different
   * bindings.
   */
  private final Provider<String> groupIDProvider;

  private final Provider<ProductRepository> productRepositoryProvider;

  public HistoryFragment_MembersInjector(Provider<SimpleDateFormat> simpleDateFormatProvider,
      Provider<SharedPreferences> prefsProvider, Provider<String> groupIdProvider,
      Provider<String> groupIDProvider, Provider<ProductRepository> productRepositoryProvider) {
    this.simpleDateFormatProvider = simpleDateFormatProvider;
    this.prefsProvider = prefsProvider;
    this.groupIdProvider = groupIdProvider;
    this.groupIDProvider = groupIDProvider;
    this.productRepositoryProvider = productRepositoryProvider;
  }

  public static MembersInjector<HistoryFragment> create(
      Provider<SimpleDateFormat> simpleDateFormatProvider,
      Provider<SharedPreferences> prefsProvider, Provider<String> groupIdProvider,
      Provider<String> groupIDProvider, Provider<ProductRepository> productRepositoryProvider) {
    return new HistoryFragment_MembersInjector(simpleDateFormatProvider, prefsProvider, groupIdProvider, groupIDProvider, productRepositoryProvider);
  }

  @Override
  public void injectMembers(HistoryFragment instance) {
    BaseProductFragment_MembersInjector.injectSimpleDateFormat(instance, simpleDateFormatProvider.get());
    BaseProductFragment_MembersInjector.injectPrefs(instance, prefsProvider.get());
    BaseProductFragment_MembersInjector.injectGroupId(instance, groupIdProvider.get());
    injectGroupID(instance, groupIDProvider.get());
    injectProductRepository(instance, productRepositoryProvider.get());
  }

  /**
   * Named("groupID") ties this String to the binding of that name. InjectedFieldSignature names
   * HistoryFragment.groupID as the target field.
   */
  @InjectedFieldSignature("io.ralbevex.foodless.fragments.HistoryFragment.groupID")
  @Named("groupID")
  public static void injectGroupID(HistoryFragment instance, String groupID) {
    instance.groupID = groupID;
  }

  public static void injectProductRepository(HistoryFragment instance,
      ProductRepository productRepository) {
    instance.productRepository = productRepository;
  }
}
