/*
 * Fills a ProductInfoFragment's groupID string, OpenFoodFactsRepository and GroupRepository fields
 * from three Dagger providers. The constructor and create store the providers. injectMembers asks
 * each provider for a value in that order and passes it to a static setter that writes the field
 * directly. Only the String setter carries a Named qualifier, which separates it from other String
 * bindings such as the groupId value used by the product list injectors.
 */
package io.ralbevex.foodless.fragments;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import io.ralbevex.foodless.mvvm.repositories.GroupRepository;
import io.ralbevex.foodless.mvvm.repositories.OpenFoodFactsRepository;

import javax.inject.Named;
import javax.inject.Provider;

public final class ProductInfoFragment_MembersInjector implements MembersInjector<ProductInfoFragment> {
  private final Provider<String> groupIDProvider;

  private final Provider<OpenFoodFactsRepository> openFoodFactsRepositoryProvider;

  private final Provider<GroupRepository> groupRepositoryProvider;

  public ProductInfoFragment_MembersInjector(Provider<String> groupIDProvider,
      Provider<OpenFoodFactsRepository> openFoodFactsRepositoryProvider,
      Provider<GroupRepository> groupRepositoryProvider) {
    this.groupIDProvider = groupIDProvider;
    this.openFoodFactsRepositoryProvider = openFoodFactsRepositoryProvider;
    this.groupRepositoryProvider = groupRepositoryProvider;
  }

  public static MembersInjector<ProductInfoFragment> create(Provider<String> groupIDProvider,
      Provider<OpenFoodFactsRepository> openFoodFactsRepositoryProvider,
      Provider<GroupRepository> groupRepositoryProvider) {
    return new ProductInfoFragment_MembersInjector(groupIDProvider, openFoodFactsRepositoryProvider, groupRepositoryProvider);
  }

  @Override
  public void injectMembers(ProductInfoFragment instance) {
    // Values are fetched one at a time, so if a later provider fails, groupID is already set while
    // the repositories are not.
    injectGroupID(instance, groupIDProvider.get());
    injectOpenFoodFactsRepository(instance, openFoodFactsRepositoryProvider.get());
    injectGroupRepository(instance, groupRepositoryProvider.get());
  }

  /**
   * Named("groupID") ties this String to the binding of that name, and InjectedFieldSignature
   * names the field the setter fills.
   */
  @InjectedFieldSignature("io.ralbevex.foodless.fragments.ProductInfoFragment.groupID")
  @Named("groupID")
  public static void injectGroupID(ProductInfoFragment instance, String groupID) {
    instance.groupID = groupID;
  }

  public static void injectOpenFoodFactsRepository(ProductInfoFragment instance,
      OpenFoodFactsRepository openFoodFactsRepository) {
    instance.openFoodFactsRepository = openFoodFactsRepository;
  }

  public static void injectGroupRepository(ProductInfoFragment instance,
      GroupRepository groupRepository) {
    instance.groupRepository = groupRepository;
  }
}
