/*
 * Declares a single void method that receives a BarcodeEditFragment to inject.
 */
package io.ralbevex.foodless.fragments;

public interface BarcodeEditFragment_GeneratedInjector {
  void injectBarcodeEditFragment(BarcodeEditFragment barcodeEditFragment);
}
