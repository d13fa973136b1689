/*
 * Calls the two RetrofitModule provider methods with dependencies drawn from injected providers.
 * injectMembers first passes a Retrofit to provideOFFService, then passes an OkHttpClient and a
 * Gson to provideRetrofit. The Retrofit for the first step comes from retrofitProvider, not from
 * the provideRetrofit call that follows, so swapping the two calls would not change what either
 * one receives.
 */
package io.ralbevex.foodless.dagger.modules;

import com.google.gson.Gson;

import dagger.MembersInjector;

import io.ralbevex.foodless.retrofit.OpenFoodFactsService;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RetrofitModule_MembersInjector implements MembersInjector<RetrofitModule> {
  private final Provider<Retrofit> retrofitProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Gson> gsonProvider;

  public RetrofitModule_MembersInjector(Provider<Retrofit> retrofitProvider,
      Provider<OkHttpClient> okHttpClientProvider, Provider<Gson> gsonProvider) {
    this.retrofitProvider = retrofitProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<RetrofitModule> create(Provider<Retrofit> retrofitProvider,
      Provider<OkHttpClient> okHttpClientProvider, Provider<Gson> gsonProvider) {
    return new RetrofitModule_MembersInjector(retrofitProvider, okHttpClientProvider, gsonProvider);
  }

  @Override
  public void injectMembers(RetrofitModule instance) {
    injectProvideOFFService(instance, retrofitProvider.get());
    // Java evaluates arguments left to right, so okHttpClientProvider.get() runs before
    // gsonProvider.get().
    injectProvideRetrofit(instance, okHttpClientProvider.get(), gsonProvider.get());
  }

  /**
   * Returns the module's service object without the null check that the factory classes apply.
   */
  public static OpenFoodFactsService injectProvideOFFService(RetrofitModule instance,
      Retrofit retrofit) {
    return instance.provideOFFService(retrofit);
  }

  public static Retrofit injectProvideRetrofit(RetrofitModule instance, OkHttpClient okHttpClient,
      Gson gson) {
    return instance.provideRetrofit(okHttpClient, gson);
  }
}
