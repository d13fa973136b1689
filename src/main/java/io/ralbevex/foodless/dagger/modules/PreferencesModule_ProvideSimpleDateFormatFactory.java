/*
 * Creates a SimpleDateFormat from a date-format pattern String by calling
 * PreferencesModule.provideSimpleDateFormat. Each get() pulls the pattern again from
 * dateFormatProvider and passes it, together with the held module, to the static helper.
 */
package io.ralbevex.foodless.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.text.SimpleDateFormat;

import javax.inject.Provider;

/**
 * This class initialises a SimpleDateFormat instance with the given String-date-format
 */
public final class PreferencesModule_ProvideSimpleDateFormatFactory implements Factory<SimpleDateFormat> {
  private final PreferencesModule module;

  private final Provider<String> dateFormatProvider;

  public PreferencesModule_ProvideSimpleDateFormatFactory(PreferencesModule module,
      Provider<String> dateFormatProvider) {
    this.module = module;
    this.dateFormatProvider = dateFormatProvider;
  }

  @Override
  public SimpleDateFormat get() {
    return provideSimpleDateFormat(module, dateFormatProvider.get());
  }

  public static PreferencesModule_ProvideSimpleDateFormatFactory create(PreferencesModule module,
      Provider<String> dateFormatProvider) {
    return new PreferencesModule_ProvideSimpleDateFormatFactory(module, dateFormatProvider);
  }

  public static SimpleDateFormat provideSimpleDateFormat(PreferencesModule instance,
      String dateFormat) {
    // This helper is static, so callers that already hold a pattern String can build the formatter
    // without the factory. The null check throws a NullPointerException if the module returns
    // null.
    return Preconditions.checkNotNullFromProvides(instance.provideSimpleDateFormat(dateFormat));
  }
}
