/*
 * A Dagger MembersInjector for BarcodeScanFragment with six providers. The providers cover the
 * camera controller, the OpenFoodFacts service and repository, the group id, the settings
 * preferences and the barcode-and-text analyzer. create and the constructor only store the
 * providers. Nothing is fetched until injectMembers, which calls each provider once and assigns
 * the result directly to the matching fragment field through the static inject methods. Those
 * static methods can also be used alone to set one field, so the fragment's fields cannot be
 * private.
 */
package io.ralbevex.foodless.fragments;

import android.content.SharedPreferences;

import androidx.camera.view.LifecycleCameraController;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import io.ralbevex.foodless.analyzers.BarcodeAndTextAnalyzer;
import io.ralbevex.foodless.mvvm.repositories.OpenFoodFactsRepository;
import io.ralbevex.foodless.retrofit.OpenFoodFactsService;

import javax.inject.Named;
import javax.inject.Provider;

public final class BarcodeScanFragment_MembersInjector implements MembersInjector<BarcodeScanFragment> {
  private final Provider<LifecycleCameraController> cameraControllerProvider;

  private final Provider<OpenFoodFactsService> openFoodFactsServiceProvider;

  private final Provider<String> groupIDProvider;

  private final Provider<OpenFoodFactsRepository> openFoodFactsRepositoryProvider;

  private final Provider<SharedPreferences> settingsPrefsProvider;

  private final Provider<BarcodeAndTextAnalyzer> barcodeAndTextAnalyzerProvider;

  /**
   * The constructor stores the providers without calling get, so building the injector resolves no
   * dependencies.
   */
  public BarcodeScanFragment_MembersInjector(
      Provider<LifecycleCameraController> cameraControllerProvider,
      Provider<OpenFoodFactsService> openFoodFactsServiceProvider,
      Provider<String> groupIDProvider,
      Provider<OpenFoodFactsRepository> openFoodFactsRepositoryProvider,
      Provider<SharedPreferences> settingsPrefsProvider,
      Provider<BarcodeAndTextAnalyzer> barcodeAndTextAnalyzerProvider) {
    this.cameraControllerProvider = cameraControllerProvider;
    this.openFoodFactsServiceProvider = openFoodFactsServiceProvider;
    this.groupIDProvider = groupIDProvider;
    this.openFoodFactsRepositoryProvider = openFoodFactsRepositoryProvider;
    this.settingsPrefsProvider = settingsPrefsProvider;
    this.barcodeAndTextAnalyzerProvider = barcodeAndTextAnalyzerProvider;
  }

  public static MembersInjector<BarcodeScanFragment> create(
      Provider<LifecycleCameraController> cameraControllerProvider,
      Provider<OpenFoodFactsService> openFoodFactsServiceProvider,
      Provider<String> groupIDProvider,
      Provider<OpenFoodFactsRepository> openFoodFactsRepositoryProvider,
      Provider<SharedPreferences> settingsPrefsProvider,
      Provider<BarcodeAndTextAnalyzer> barcodeAndTextAnalyzerProvider) {
    return new BarcodeScanFragment_MembersInjector(cameraControllerProvider, openFoodFactsServiceProvider, groupIDProvider, openFoodFactsRepositoryProvider, settingsPrefsProvider, barcodeAndTextAnalyzerProvider);
  }

  @Override
  public void injectMembers(BarcodeScanFragment instance) {
    // The six get calls run in this fixed order, one per field. If, for example, the repository
    // provider throws, cameraController, openFoodFactsService and groupID are already set and the
    // last three fields are left as they were.
    injectCameraController(instance, cameraControllerProvider.get());
    injectOpenFoodFactsService(instance, openFoodFactsServiceProvider.get());
    injectGroupID(instance, groupIDProvider.get());
    injectOpenFoodFactsRepository(instance, openFoodFactsRepositoryProvider.get());
    injectSettingsPrefs(instance, settingsPrefsProvider.get());
    injectBarcodeAndTextAnalyzer(instance, barcodeAndTextAnalyzerProvider.get());
  }

  public static void injectCameraController(BarcodeScanFragment instance,
      LifecycleCameraController cameraController) {
    // Direct field write with no null check. Passing null leaves the fragment's cameraController
    // null.
    instance.cameraController = cameraController;
  }

  public static void injectOpenFoodFactsService(BarcodeScanFragment instance,
      OpenFoodFactsService openFoodFactsService) {
    instance.openFoodFactsService = openFoodFactsService;
  }

  /**
   * The String injected here comes from the binding qualified "groupID". The signature annotation
   * records the fully qualified field being written.
   */
  @InjectedFieldSignature("io.ralbevex.foodless.fragments.BarcodeScanFragment.groupID")
  @Named("groupID")
  public static void injectGroupID(BarcodeScanFragment instance, String groupID) {
    instance.groupID = groupID;
  }

  public static void injectOpenFoodFactsRepository(BarcodeScanFragment instance,
      OpenFoodFactsRepository openFoodFactsRepository) {
    instance.openFoodFactsRepository = openFoodFactsRepository;
  }

  /**
   * Uses the binding qualified "settingsPrefs". The other SharedPreferences-free fields of this
   * fragment use no qualifier.
   */
  @InjectedFieldSignature("io.ralbevex.foodless.fragments.BarcodeScanFragment.settingsPrefs")
  @Named("settingsPrefs")
  public static void injectSettingsPrefs(BarcodeScanFragment instance,
      SharedPreferences settingsPrefs) {
    instance.settingsPrefs = settingsPrefs;
  }

  public static void injectBarcodeAndTextAnalyzer(BarcodeScanFragment instance,
      BarcodeAndTextAnalyzer barcodeAndTextAnalyzer) {
    instance.barcodeAndTextAnalyzer = barcodeAndTextAnalyzer;
  }
}
