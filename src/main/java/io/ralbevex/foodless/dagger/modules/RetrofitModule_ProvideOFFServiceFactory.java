/*
 * Supplies the OpenFoodFactsService by handing a Retrofit to RetrofitModule.provideOFFService.
 * Each get() pulls a Retrofit from retrofitProvider and delegates to the static helper, so the
 * service depends on whatever supplies that Retrofit.
 */
package io.ralbevex.foodless.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.ralbevex.foodless.retrofit.OpenFoodFactsService;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * This class provides a {@link OpenFoodFactsService} object which can be injected via dagger.
 */
public final class RetrofitModule_ProvideOFFServiceFactory implements Factory<OpenFoodFactsService> {
  private final RetrofitModule module;

  private final Provider<Retrofit> retrofitProvider;

  public RetrofitModule_ProvideOFFServiceFactory(RetrofitModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public OpenFoodFactsService get() {
    return provideOFFService(module, retrofitProvider.get());
  }

  public static RetrofitModule_ProvideOFFServiceFactory create(RetrofitModule module,
      Provider<Retrofit> retrofitProvider) {
    return new RetrofitModule_ProvideOFFServiceFactory(module, retrofitProvider);
  }

  public static OpenFoodFactsService provideOFFService(RetrofitModule instance,
      Retrofit retrofit) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
    // injection sites always receive a service object.
    return Preconditions.checkNotNullFromProvides(instance.provideOFFService(retrofit));
  }
}
