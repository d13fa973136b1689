/*
 * A Dagger MembersInjector for ConsumeProductFragment with a single provider. injectMembers
 * fetches the group id from it and writes it into the fragment's groupID field.
 */
package io.ralbevex.foodless.fragments;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Named;
import javax.inject.Provider;

public final class ConsumeProductFragment_MembersInjector implements MembersInjector<ConsumeProductFragment> {
  private final Provider<String> groupIDProvider;

  public ConsumeProductFragment_MembersInjector(Provider<String> groupIDProvider) {
    this.groupIDProvider = groupIDProvider;
  }

  public static MembersInjector<ConsumeProductFragment> create(Provider<String> groupIDProvider) {
    return new ConsumeProductFragment_MembersInjector(groupIDProvider);
  }

  @Override
  public void injectMembers(ConsumeProductFragment instance) {
    // A fresh get is made on each injectMembers call. Whether it yields the same String each time
    // depends on the provider.
    injectGroupID(instance, groupIDProvider.get());
  }

  @InjectedFieldSignature("io.ralbevex.foodless.fragments.ConsumeProductFragment.groupID")
  @Named("groupID")
  public static void injectGroupID(ConsumeProductFragment instance, String groupID) {
    // Direct assignment from the "groupID" binding, with no null or empty check.
    instance.groupID = groupID;
  }
}
