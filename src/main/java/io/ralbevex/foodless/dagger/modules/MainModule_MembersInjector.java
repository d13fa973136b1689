/*
 * Calls the two MainModule provider methods, each with a value drawn from its own injected
 * provider. injectMembers first passes the SharedPreferences to provideServerBucket, then passes a
 * bucket String to provideCloudFunctionsUtil. That String comes from serverBucketProvider, not
 * from the first call's result.
 */
package io.ralbevex.foodless.dagger.modules;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import io.ralbevex.foodless.util.CloudFunctionsUtil;

import javax.inject.Provider;

public final class MainModule_MembersInjector implements MembersInjector<MainModule> {
  private final Provider<SharedPreferences> prefsProvider;

  private final Provider<String> serverBucketProvider;

  public MainModule_MembersInjector(Provider<SharedPreferences> prefsProvider,
      Provider<String> serverBucketProvider) {
    this.prefsProvider = prefsProvider;
    this.serverBucketProvider = serverBucketProvider;
  }

  public static MembersInjector<MainModule> create(Provider<SharedPreferences> prefsProvider,
      Provider<String> serverBucketProvider) {
    return new MainModule_MembersInjector(prefsProvider, serverBucketProvider);
  }

  @Override
  public void injectMembers(MainModule instance) {
    // Each provider is asked once per injectMembers call. The static helpers below return the
    // module's results without the null check the factory classes apply.
    injectProvideServerBucket(instance, prefsProvider.get());
    injectProvideCloudFunctionsUtil(instance, serverBucketProvider.get());
  }

  public static String injectProvideServerBucket(MainModule instance,
      SharedPreferences prefs) {
    return instance.provideServerBucket(prefs);
  }

  public static CloudFunctionsUtil injectProvideCloudFunctionsUtil(MainModule instance,
      String serverBucket) {
    return instance.provideCloudFunctionsUtil(serverBucket);
  }
}
