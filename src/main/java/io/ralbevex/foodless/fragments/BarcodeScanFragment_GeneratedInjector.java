/*
 * Declares a single void method that receives a BarcodeScanFragment to inject.
 */
package io.ralbevex.foodless.fragments;

public interface BarcodeScanFragment_GeneratedInjector {
  void injectBarcodeScanFragment(BarcodeScanFragment barcodeScanFragment);
}
