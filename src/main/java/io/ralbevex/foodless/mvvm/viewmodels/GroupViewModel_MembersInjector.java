/*
 * Sets GroupViewModel's three injectable fields directly. injectMembers reads shared preferences,
 * a ProductRepository and a GroupRepository from its providers and passes each to a static setter
 * that writes the matching field. GroupViewModel_Factory calls the same static setters, so the
 * fields are assigned identically whether a view model is built by the factory or injected into an
 * existing instance.
 */
package io.ralbevex.foodless.mvvm.viewmodels;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import io.ralbevex.foodless.mvvm.repositories.GroupRepository;
import io.ralbevex.foodless.mvvm.repositories.ProductRepository;

import javax.inject.Provider;

public final class GroupViewModel_MembersInjector implements MembersInjector<GroupViewModel> {
  private final Provider<SharedPreferences> sharedPrefsProvider;

  private final Provider<ProductRepository> productRepositoryProvider;

  private final Provider<GroupRepository> groupRepositoryProvider;

  public GroupViewModel_MembersInjector(Provider<SharedPreferences> sharedPrefsProvider,
      Provider<ProductRepository> productRepositoryProvider,
      Provider<GroupRepository> groupRepositoryProvider) {
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.productRepositoryProvider = productRepositoryProvider;
    this.groupRepositoryProvider = groupRepositoryProvider;
  }

  public static MembersInjector<GroupViewModel> create(
      Provider<SharedPreferences> sharedPrefsProvider,
      Provider<ProductRepository> productRepositoryProvider,
      Provider<GroupRepository> groupRepositoryProvider) {
    return new GroupViewModel_MembersInjector(sharedPrefsProvider, productRepositoryProvider, groupRepositoryProvider);
  }

  @Override
  public void injectMembers(GroupViewModel instance) {
    // Each provider is queried once per call, in the order preferences, product repository, group
    // repository. Calling again on the same instance overwrites the earlier values.
    injectSharedPrefs(instance, sharedPrefsProvider.get());
    injectProductRepository(instance, productRepositoryProvider.get());
    injectGroupRepository(instance, groupRepositoryProvider.get());
  }

  /**
   * Writes the field directly, so sharedPrefs must be visible within this package. A null argument
   * is stored as is.
   */
  public static void injectSharedPrefs(GroupViewModel instance, SharedPreferences sharedPrefs) {
    instance.sharedPrefs = sharedPrefs;
  }

  public static void injectProductRepository(GroupViewModel instance,
      ProductRepository productRepository) {
    instance.productRepository = productRepository;
  }

  public static void injectGroupRepository(GroupViewModel instance,
      GroupRepository groupRepository) {
    instance.groupRepository = groupRepository;
  }
}
