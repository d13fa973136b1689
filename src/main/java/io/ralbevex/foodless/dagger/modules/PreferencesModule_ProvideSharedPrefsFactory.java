/*
 * Supplies SharedPreferences to the dependency graph by delegating to the module's
 * provideSharedPrefs with a context taken from the provider. get caches nothing, so every call
 * fetches a context and asks the module again. The static provideSharedPrefs turns a null result
 * from the module into an exception rather than returning it, and create just wraps the
 * constructor.
 */
package io.ralbevex.foodless.dagger.modules;

import android.content.Context;
import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides the app-wide "Foodless" {@link SharedPreferences} which can be injected via dagger.
 */
public final class PreferencesModule_ProvideSharedPrefsFactory implements Factory<SharedPreferences> {
  private final PreferencesModule module;

  private final Provider<Context> contextProvider;

  public PreferencesModule_ProvideSharedPrefsFactory(PreferencesModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    // The context is fetched from its provider on each call, not stored.
    return provideSharedPrefs(module, contextProvider.get());
  }

  public static PreferencesModule_ProvideSharedPrefsFactory create(PreferencesModule module,
      Provider<Context> contextProvider) {
    return new PreferencesModule_ProvideSharedPrefsFactory(module, contextProvider);
  }

  public static SharedPreferences provideSharedPrefs(PreferencesModule instance,
      Context context) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideSharedPrefs(context));
  }
}
