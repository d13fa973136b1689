/*
 * Declares two Dagger modules that register BarcodeAnalyzerViewModel with Hilt's view-model
 * lookup. BindsModule puts the view model into a ViewModel map keyed by its class-name string.
 * KeyModule adds that same string to the key set.
 */
package io.ralbevex.foodless.mvvm.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class BarcodeAnalyzerViewModel_HiltModules {
  private BarcodeAnalyzerViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This key and the string returned by KeyModule.provide are the same literal, and they must
     * stay identical.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("io.ralbevex.foodless.mvvm.viewmodels.BarcodeAnalyzerViewModel")
    public abstract ViewModel binds(BarcodeAnalyzerViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "io.ralbevex.foodless.mvvm.viewmodels.BarcodeAnalyzerViewModel";
    }
  }
}
