/*
 * Declares one method that injects members into a MyApplication instance.
 */
package io.ralbevex.foodless;

public interface MyApplication_GeneratedInjector {
  void injectMyApplication(MyApplication myApplication);
}
