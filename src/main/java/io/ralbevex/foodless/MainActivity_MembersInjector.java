/*
 * Fills three MainActivity fields, prefs, dateFormat and cloudFunctionsUtil, each from its own
 * provider. injectMembers takes one value from each provider in that fixed order and passes it to
 * a static setter that assigns the field directly. The setters can also be called alone with a
 * value already in hand.
 */
package io.ralbevex.foodless;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import io.ralbevex.foodless.util.CloudFunctionsUtil;

import javax.inject.Named;
import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<SharedPreferences> prefsProvider;

  /**
   * Supplies the String bound under the name "dateFormat", the same qualifier carried by
   * injectDateFormat.
   */
  private final Provider<String> dateFormatProvider;

  private final Provider<CloudFunctionsUtil> cloudFunctionsUtilProvider;

  public MainActivity_MembersInjector(Provider<SharedPreferences> prefsProvider,
      Provider<String> dateFormatProvider,
      Provider<CloudFunctionsUtil> cloudFunctionsUtilProvider) {
    this.prefsProvider = prefsProvider;
    this.dateFormatProvider = dateFormatProvider;
    this.cloudFunctionsUtilProvider = cloudFunctionsUtilProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<SharedPreferences> prefsProvider,
      Provider<String> dateFormatProvider,
      Provider<CloudFunctionsUtil> cloudFunctionsUtilProvider) {
    return new MainActivity_MembersInjector(prefsProvider, dateFormatProvider, cloudFunctionsUtilProvider);
  }

  /**
   * Each provider's get() runs once per call, so a provider that builds new objects gives a fresh
   * value on every injection.
   */
  @Override
  public void injectMembers(MainActivity instance) {
    injectPrefs(instance, prefsProvider.get());
    injectDateFormat(instance, dateFormatProvider.get());
    injectCloudFunctionsUtil(instance, cloudFunctionsUtilProvider.get());
  }

  public static void injectPrefs(MainActivity instance, SharedPreferences prefs) {
    instance.prefs = prefs;
  }

  /**
   * These annotations record which field and named binding this setter serves; the body only
   * assigns.
   */
  @InjectedFieldSignature("io.ralbevex.foodless.MainActivity.dateFormat")
  @Named("dateFormat")
  public static void injectDateFormat(MainActivity instance, String dateFormat) {
    instance.dateFormat = dateFormat;
  }

  public static void injectCloudFunctionsUtil(MainActivity instance,
      CloudFunctionsUtil cloudFunctionsUtil) {
    instance.cloudFunctionsUtil = cloudFunctionsUtil;
  }
}
