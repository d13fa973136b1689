/*
 * Supplies an OkHttpClient from RetrofitModule.provideOkHttpClient, a method with no inputs. The
 * factory therefore holds only the module and calls it on each get().
 */
package io.ralbevex.foodless.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

/**
 * This class provides a {@link OkHttpClient} object which can be injected via dagger.
 */
public final class RetrofitModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final RetrofitModule module;

  public RetrofitModule_ProvideOkHttpClientFactory(RetrofitModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(module);
  }

  public static RetrofitModule_ProvideOkHttpClientFactory create(RetrofitModule module) {
    return new RetrofitModule_ProvideOkHttpClientFactory(module);
  }

  public static OkHttpClient provideOkHttpClient(RetrofitModule instance) {
    // A null client is rejected with a NullPointerException before it can reach provideRetrofit,
    // which takes the client as an argument.
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttpClient());
  }
}
