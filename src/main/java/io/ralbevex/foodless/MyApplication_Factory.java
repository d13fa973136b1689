/*
 * Supplies MyApplication through Dagger's Factory, and each get() call builds a new instance via
 * newInstance().
 */
package io.ralbevex.foodless;

import dagger.internal.Factory;

public final class MyApplication_Factory implements Factory<MyApplication> {
  @Override
  public MyApplication get() {
    return newInstance();
  }

  public static MyApplication_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MyApplication newInstance() {
    return new MyApplication();
  }

  /**
   * The holder class defers creating the shared factory until create() first reads INSTANCE.
   */
  private static final class InstanceHolder {
    private static final MyApplication_Factory INSTANCE = new MyApplication_Factory();
  }
}
