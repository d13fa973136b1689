/*
 * Declares a single void method that receives a ChartFragment to inject.
 */
package io.ralbevex.foodless.fragments;

public interface ChartFragment_GeneratedInjector {
  void injectChartFragment(ChartFragment chartFragment);
}
