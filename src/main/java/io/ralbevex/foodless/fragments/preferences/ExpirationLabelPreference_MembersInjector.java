/*
 * Sets the groupRepository field of an ExpirationLabelPreference from a Provider, so the object
 * receives its repository after construction rather than through its constructor.
 */
package io.ralbevex.foodless.fragments.preferences;

import dagger.MembersInjector;

import io.ralbevex.foodless.mvvm.repositories.GroupRepository;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ExpirationLabelPreference_MembersInjector implements MembersInjector<ExpirationLabelPreference> {
  private final Provider<GroupRepository> groupRepositoryProvider;

  public ExpirationLabelPreference_MembersInjector(
      Provider<GroupRepository> groupRepositoryProvider) {
    this.groupRepositoryProvider = groupRepositoryProvider;
  }

  public static MembersInjector<ExpirationLabelPreference> create(
      Provider<GroupRepository> groupRepositoryProvider) {
    return new ExpirationLabelPreference_MembersInjector(groupRepositoryProvider);
  }

  @Override
  public void injectMembers(ExpirationLabelPreference instance) {
    // The provider is queried on each call, so whether two injected preferences share one
    // GroupRepository depends on how that provider is scoped.
    injectGroupRepository(instance, groupRepositoryProvider.get());
  }

  // Static so a caller holding a ready repository can set the field directly without a provider;
  // the field must stay visible to this package for the assignment to compile.
  public static void injectGroupRepository(ExpirationLabelPreference instance,
      GroupRepository groupRepository) {
    instance.groupRepository = groupRepository;
  }
}
