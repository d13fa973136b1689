/*
 * Builds GroupViewModel instances by field injection rather than through constructor arguments.
 * get() creates the view model with its no-argument constructor. It then assigns shared
 * preferences, a ProductRepository and a GroupRepository through the static setters of
 * GroupViewModel_MembersInjector. The three providers are stored at construction and each is
 * queried anew on every get() call.
 */
package io.ralbevex.foodless.mvvm.viewmodels;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import io.ralbevex.foodless.mvvm.repositories.GroupRepository;
import io.ralbevex.foodless.mvvm.repositories.ProductRepository;

import javax.inject.Provider;

public final class GroupViewModel_Factory implements Factory<GroupViewModel> {
  private final Provider<SharedPreferences> sharedPrefsProvider;

  private final Provider<ProductRepository> productRepositoryProvider;

  private final Provider<GroupRepository> groupRepositoryProvider;

  public GroupViewModel_Factory(Provider<SharedPreferences> sharedPrefsProvider,
      Provider<ProductRepository> productRepositoryProvider,
      Provider<GroupRepository> groupRepositoryProvider) {
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.productRepositoryProvider = productRepositoryProvider;
    this.groupRepositoryProvider = groupRepositoryProvider;
  }

  @Override
  public GroupViewModel get() {
    // The fields are set only after construction, so while the GroupViewModel constructor runs,
    // sharedPrefs, productRepository and groupRepository still hold their default values.
    GroupViewModel instance = newInstance();
    GroupViewModel_MembersInjector.injectSharedPrefs(instance, sharedPrefsProvider.get());
    GroupViewModel_MembersInjector.injectProductRepository(instance, productRepositoryProvider.get());
    GroupViewModel_MembersInjector.injectGroupRepository(instance, groupRepositoryProvider.get());
    return instance;
  }

  public static GroupViewModel_Factory create(Provider<SharedPreferences> sharedPrefsProvider,
      Provider<ProductRepository> productRepositoryProvider,
      Provider<GroupRepository> groupRepositoryProvider) {
    return new GroupViewModel_Factory(sharedPrefsProvider, productRepositoryProvider, groupRepositoryProvider);
  }

  /**
   * Returns a view model whose fields are not yet injected. Callers must inject them separately,
   * as get() does.
   */
  public static GroupViewModel newInstance() {
    return new GroupViewModel();
  }
}
