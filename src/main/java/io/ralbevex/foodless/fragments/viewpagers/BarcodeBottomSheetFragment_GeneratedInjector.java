/*
 * Declares the method a component calls to fill a BarcodeBottomSheetFragment's injected fields.
 */
package io.ralbevex.foodless.fragments.viewpagers;

public interface BarcodeBottomSheetFragment_GeneratedInjector {
  void injectBarcodeBottomSheetFragment(BarcodeBottomSheetFragment barcodeBottomSheetFragment);
}
