/*
 * Fills a ShoppingListFragment's groupID string and ProductRepository from two Dagger providers.
 * injectMembers fetches the String first and the repository second, each through its own static
 * setter. Only the String setter carries the groupID qualifier.
 */
package io.ralbevex.foodless.fragments;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import io.ralbevex.foodless.mvvm.repositories.ProductRepository;

import javax.inject.Named;
import javax.inject.Provider;

public final class ShoppingListFragment_MembersInjector implements MembersInjector<ShoppingListFragment> {
  private final Provider<String> groupIDProvider;

  private final Provider<ProductRepository> productRepositoryProvider;

  public ShoppingListFragment_MembersInjector(Provider<String> groupIDProvider,
      Provider<ProductRepository> productRepositoryProvider) {
    this.groupIDProvider = groupIDProvider;
    this.productRepositoryProvider = productRepositoryProvider;
  }

  public static MembersInjector<ShoppingListFragment> create(Provider<String> groupIDProvider,
      Provider<ProductRepository> productRepositoryProvider) {
    return new ShoppingListFragment_MembersInjector(groupIDProvider, productRepositoryProvider);
  }

  @Override
  public void injectMembers(ShoppingListFragment instance) {
    injectGroupID(instance, groupIDProvider.get());
    injectProductRepository(instance, productRepositoryProvider.get());
  }

  /**
   * InjectedFieldSignature names the target field and Named("groupID") names the binding. The
   * assignment does no check, so a null string from the provider is stored as is.
   */
  @InjectedFieldSignature("io.ralbevex.foodless.fragments.ShoppingListFragment.groupID")
  @Named("groupID")
  public static void injectGroupID(ShoppingListFragment instance, String groupID) {
    instance.groupID = groupID;
  }

  /**
   * The repository is taken fresh from its provider on each injection and assigned without any
   * check.
   */
  public static void injectProductRepository(ShoppingListFragment instance,
      ProductRepository productRepository) {
    instance.productRepository = productRepository;
  }
}
