/*
 * Fills a ProductsFragment from four Dagger providers. A SimpleDateFormat, a SharedPreferences and
 * a String go through the static setters of BaseProductFragment_MembersInjector. A second
 * SharedPreferences, qualified with Named("settingsPrefs"), is set through this class's own
 * injectSettingsPreferences. injectMembers fetches and assigns the values in that order, making
 * one provider call per field.
 */
package io.ralbevex.foodless.fragments;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import java.text.SimpleDateFormat;

import javax.inject.Named;
import javax.inject.Provider;

public final class ProductsFragment_MembersInjector implements MembersInjector<ProductsFragment> {
  private final Provider<SimpleDateFormat> simpleDateFormatProvider;

  private final Provider<SharedPreferences> prefsProvider;

  private final Provider<String> groupIdProvider;

  /**
   * Both this provider and prefsProvider yield a SharedPreferences. This one fills
   * settingsPreferences, which the setter marks with the settingsPrefs qualifier. prefsProvider
   * feeds the field set by BaseProductFragment_MembersInjector.injectPrefs.
   */
  private final Provider<SharedPreferences> settingsPreferencesProvider;

  public ProductsFragment_MembersInjector(Provider<SimpleDateFormat> simpleDateFormatProvider,
      Provider<SharedPreferences> prefsProvider, Provider<String> groupIdProvider,
      Provider<SharedPreferences> settingsPreferencesProvider) {
    this.simpleDateFormatProvider = simpleDateFormatProvider;
    this.prefsProvider = prefsProvider;
    this.groupIdProvider = groupIdProvider;
    this.settingsPreferencesProvider = settingsPreferencesProvider;
  }

  public static MembersInjector<ProductsFragment> create(
      Provider<SimpleDateFormat> simpleDateFormatProvider,
      Provider<SharedPreferences> prefsProvider, Provider<String> groupIdProvider,
      Provider<SharedPreferences> settingsPreferencesProvider) {
    return new ProductsFragment_MembersInjector(simpleDateFormatProvider, prefsProvider, groupIdProvider, settingsPreferencesProvider);
  }

  @Override
  public void injectMembers(ProductsFragment instance) {
    BaseProductFragment_MembersInjector.injectSimpleDateFormat(instance, simpleDateFormatProvider.get());
    BaseProductFragment_MembersInjector.injectPrefs(instance, prefsProvider.get());
    BaseProductFragment_MembersInjector.injectGroupId(instance, groupIdProvider.get());
    injectSettingsPreferences(instance, settingsPreferencesProvider.get());
  }

  /**
   * The field is named settingsPreferences, but the qualifier is settingsPrefs, the same name used
   * for the settings preferences in the ExpirationScanFragment and SecondFragment injectors.
   */
  @InjectedFieldSignature("io.ralbevex.foodless.fragments.ProductsFragment.settingsPreferences")
  @Named("settingsPrefs")
  public static void injectSettingsPreferences(ProductsFragment instance,
      SharedPreferences settingsPreferences) {
    instance.settingsPreferences = settingsPreferences;
  }
}
