/*
 * Exposes the OpenFoodFactsViewModel key string from KeyModule.provide to Dagger as a Factory, and
 * rejects a null result.
 */
package io.ralbevex.foodless.mvvm.viewmodels;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OpenFoodFactsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  /**
   * The factory holds no state, so one shared instance is returned. The holder class creates it
   * lazily.
   */
  public static OpenFoodFactsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(OpenFoodFactsViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final OpenFoodFactsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new OpenFoodFactsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
