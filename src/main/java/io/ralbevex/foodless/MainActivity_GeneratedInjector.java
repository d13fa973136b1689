package io.ralbevex.foodless;

/**
 * Implemented by the component so a MainActivity can receive its injected fields.
 */
public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
