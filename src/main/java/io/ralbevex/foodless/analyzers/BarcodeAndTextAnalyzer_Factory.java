/*
 * Dagger factory for BarcodeAndTextAnalyzer that takes no dependencies and builds a fresh analyzer
 * on every get().
 */
package io.ralbevex.foodless.analyzers;

import dagger.internal.Factory;

public final class BarcodeAndTextAnalyzer_Factory implements Factory<BarcodeAndTextAnalyzer> {
  @Override
  public BarcodeAndTextAnalyzer get() {
    return newInstance();
  }

  public static BarcodeAndTextAnalyzer_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BarcodeAndTextAnalyzer newInstance() {
    return new BarcodeAndTextAnalyzer();
  }

  /**
   * This holder class loads on the first create() call, so the shared factory is built lazily and
   * only once.
   */
  private static final class InstanceHolder {
    private static final BarcodeAndTextAnalyzer_Factory INSTANCE = new BarcodeAndTextAnalyzer_Factory();
  }
}
