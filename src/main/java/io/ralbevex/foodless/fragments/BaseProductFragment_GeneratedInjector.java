/*
 * Declares a single void method that receives a BaseProductFragment to inject.
 */
package io.ralbevex.foodless.fragments;

public interface BaseProductFragment_GeneratedInjector {
  void injectBaseProductFragment(BaseProductFragment baseProductFragment);
}
