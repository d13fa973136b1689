/*
 * Declares a single void method that receives a ConsumeProductFragment to inject.
 */
package io.ralbevex.foodless.fragments;

public interface ConsumeProductFragment_GeneratedInjector {
  void injectConsumeProductFragment(ConsumeProductFragment consumeProductFragment);
}
