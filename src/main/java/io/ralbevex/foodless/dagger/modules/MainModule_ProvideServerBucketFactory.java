/*
 * Produces the server-bucket String by passing the injected SharedPreferences to
 * MainModule.provideServerBucket. get() fetches the preferences from its provider on each call and
 * delegates to the static helper.
 */
package io.ralbevex.foodless.dagger.modules;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * This class provides a "server"-bucket as String object which can be injected via dagger.
 */
public final class MainModule_ProvideServerBucketFactory implements Factory<String> {
  private final MainModule module;

  private final Provider<SharedPreferences> prefsProvider;

  public MainModule_ProvideServerBucketFactory(MainModule module,
      Provider<SharedPreferences> prefsProvider) {
    this.module = module;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public String get() {
    return provideServerBucket(module, prefsProvider.get());
  }

  public static MainModule_ProvideServerBucketFactory create(MainModule module,
      Provider<SharedPreferences> prefsProvider) {
    return new MainModule_ProvideServerBucketFactory(module, prefsProvider);
  }

  public static String provideServerBucket(MainModule instance, SharedPreferences prefs) {
    // A null bucket is rejected here with a NullPointerException, so injection sites can treat the
    // String as non-null.
    return Preconditions.checkNotNullFromProvides(instance.provideServerBucket(prefs));
  }
}
