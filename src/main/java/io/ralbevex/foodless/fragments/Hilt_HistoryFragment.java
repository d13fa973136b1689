package io.ralbevex.foodless.fragments;

import dagger.hilt.internal.UnsafeCasts;

/**
 * A generated base class to be extended by the @dagger.hilt.android.AndroidEntryPoint annotated
 * class. Its superclass is itself an entry point, so only the injection is overridden: the
 * subclass's injector also fills the inherited fields, and the base class's injection then does
 * not run.
 */
public abstract class Hilt_HistoryFragment extends BaseProductFragment {
  private boolean injected = false;

  Hilt_HistoryFragment() {
    super();
  }

  @Override
  protected void inject() {
    if (!injected) {
      // Set before the injector runs, so every later call to inject on this instance returns
      // without injecting again.
      injected = true;
      ((HistoryFragment_GeneratedInjector) this.generatedComponent()).injectHistoryFragment(UnsafeCasts.<HistoryFragment>unsafeCast(this));
    }
  }
}
