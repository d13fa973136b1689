/*
 * Exposes the BarcodeAnalyzerViewModel key string from KeyModule.provide to Dagger as a Factory,
 * and rejects a null result before returning it.
 */
package io.ralbevex.foodless.mvvm.viewmodels;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BarcodeAnalyzerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  /**
   * The factory holds no state, so one instance is shared. The holder class creates it lazily on
   * first access.
   */
  public static BarcodeAnalyzerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(BarcodeAnalyzerViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final BarcodeAnalyzerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BarcodeAnalyzerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
