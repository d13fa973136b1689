/*
 * Declares a single void method that receives an ExpirationScanFragment to inject.
 */
package io.ralbevex.foodless.fragments;

public interface ExpirationScanFragment_GeneratedInjector {
  void injectExpirationScanFragment(ExpirationScanFragment expirationScanFragment);
}
