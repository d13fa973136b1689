/*
 * Supplies a Gson from RetrofitModule.provideGson, which takes no inputs, so the factory needs
 * only the module.
 */
package io.ralbevex.foodless.dagger.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * This class provides a GSON object which can be injected via dagger.
 */
public final class RetrofitModule_ProvideGsonFactory implements Factory<Gson> {
  private final RetrofitModule module;

  public RetrofitModule_ProvideGsonFactory(RetrofitModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return provideGson(module);
  }

  public static RetrofitModule_ProvideGsonFactory create(RetrofitModule module) {
    return new RetrofitModule_ProvideGsonFactory(module);
  }

  public static Gson provideGson(RetrofitModule instance) {
    // A null from the module causes a NullPointerException here, which keeps null out of
    // provideRetrofit, the method that takes a Gson.
    return Preconditions.checkNotNullFromProvides(instance.provideGson());
  }
}
