/*
 * A Dagger MembersInjector for CameraFragment. It keeps providers for the OpenFoodFacts service,
 * the settings preferences and the group id. injectMembers asks each provider for one value and
 * writes it straight into the matching fragment field. The static inject methods are the
 * single-field form of those writes and can be called without an injector instance, which means
 * the target fields are not private.
 */
package io.ralbevex.foodless.fragments;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import io.ralbevex.foodless.retrofit.OpenFoodFactsService;

import javax.inject.Named;
import javax.inject.Provider;

public final class CameraFragment_MembersInjector implements MembersInjector<CameraFragment> {
  private final Provider<OpenFoodFactsService> openFoodFactsServiceProvider;

  private final Provider<SharedPreferences> settingsPrefsProvider;

  private final Provider<String> groupIDProvider;

  public CameraFragment_MembersInjector(
      Provider<OpenFoodFactsService> openFoodFactsServiceProvider,
      Provider<SharedPreferences> settingsPrefsProvider, Provider<String> groupIDProvider) {
    this.openFoodFactsServiceProvider = openFoodFactsServiceProvider;
    this.settingsPrefsProvider = settingsPrefsProvider;
    this.groupIDProvider = groupIDProvider;
  }

  public static MembersInjector<CameraFragment> create(
      Provider<OpenFoodFactsService> openFoodFactsServiceProvider,
      Provider<SharedPreferences> settingsPrefsProvider, Provider<String> groupIDProvider) {
    return new CameraFragment_MembersInjector(openFoodFactsServiceProvider, settingsPrefsProvider, groupIDProvider);
  }

  @Override
  public void injectMembers(CameraFragment instance) {
    // The three get calls happen in this order on every injectMembers call. If the settingsPrefs
    // provider throws, openFoodFactsService is already set and groupID is not.
    injectOpenFoodFactsService(instance, openFoodFactsServiceProvider.get());
    injectSettingsPrefs(instance, settingsPrefsProvider.get());
    injectGroupID(instance, groupIDProvider.get());
  }

  public static void injectOpenFoodFactsService(CameraFragment instance,
      OpenFoodFactsService openFoodFactsService) {
    // No qualifier applies here, so the service comes from the plain OpenFoodFactsService binding.
    // A null argument is stored as is.
    instance.openFoodFactsService = openFoodFactsService;
  }

  @InjectedFieldSignature("io.ralbevex.foodless.fragments.CameraFragment.settingsPrefs")
  @Named("settingsPrefs")
  public static void injectSettingsPrefs(CameraFragment instance,
      SharedPreferences settingsPrefs) {
    // The value comes from the SharedPreferences binding qualified "settingsPrefs".
    instance.settingsPrefs = settingsPrefs;
  }

  @InjectedFieldSignature("io.ralbevex.foodless.fragments.CameraFragment.groupID")
  @Named("groupID")
  public static void injectGroupID(CameraFragment instance, String groupID) {
    // The value comes from the String binding qualified "groupID". It is stored without checks, so
    // an empty string is kept as is.
    instance.groupID = groupID;
  }
}
