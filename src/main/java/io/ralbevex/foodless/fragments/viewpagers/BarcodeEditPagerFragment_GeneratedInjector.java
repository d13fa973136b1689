/*
 * Declares the method a component calls to fill a BarcodeEditPagerFragment's injected fields.
 */
package io.ralbevex.foodless.fragments.viewpagers;

public interface BarcodeEditPagerFragment_GeneratedInjector {
  void injectBarcodeEditPagerFragment(BarcodeEditPagerFragment barcodeEditPagerFragment);
}
