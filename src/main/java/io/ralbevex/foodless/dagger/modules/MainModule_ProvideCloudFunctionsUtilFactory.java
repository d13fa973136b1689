/*
 * Builds a CloudFunctionsUtil by handing a server-bucket String to
 * MainModule.provideCloudFunctionsUtil. The factory holds the module and a String provider. Each
 * get() pulls the current String and calls the static helper, which callers that already have both
 * values can also use directly.
 */
package io.ralbevex.foodless.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.ralbevex.foodless.util.CloudFunctionsUtil;

import javax.inject.Provider;

/**
 * This class creates a {@link CloudFunctionsUtil} object which can be injected via dagger.
 */
public final class MainModule_ProvideCloudFunctionsUtilFactory implements Factory<CloudFunctionsUtil> {
  private final MainModule module;

  private final Provider<String> serverBucketProvider;

  public MainModule_ProvideCloudFunctionsUtilFactory(MainModule module,
      Provider<String> serverBucketProvider) {
    this.module = module;
    this.serverBucketProvider = serverBucketProvider;
  }

  @Override
  public CloudFunctionsUtil get() {
    return provideCloudFunctionsUtil(module, serverBucketProvider.get());
  }

  public static MainModule_ProvideCloudFunctionsUtilFactory create(MainModule module,
      Provider<String> serverBucketProvider) {
    return new MainModule_ProvideCloudFunctionsUtilFactory(module, serverBucketProvider);
  }

  public static CloudFunctionsUtil provideCloudFunctionsUtil(MainModule instance,
      String serverBucket) {
    // If the module returns null, checkNotNullFromProvides throws a NullPointerException instead
    // of passing it on.
    return Preconditions.checkNotNullFromProvides(instance.provideCloudFunctionsUtil(serverBucket));
  }
}
