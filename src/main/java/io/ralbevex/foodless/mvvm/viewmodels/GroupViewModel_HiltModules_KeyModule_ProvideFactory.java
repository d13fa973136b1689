/*
 * Exposes the GroupViewModel key string from KeyModule.provide to Dagger as a Factory, and checks
 * that the result is not null.
 */
package io.ralbevex.foodless.mvvm.viewmodels;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GroupViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  /**
   * The factory is stateless, so a single instance is shared. The holder class creates it on first
   * access.
   */
  public static GroupViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(GroupViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final GroupViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new GroupViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
