/*
 * Supplies a LifecycleCameraController by delegating to the shared CameraModule.INSTANCE. get()
 * asks contextProvider for a Context on every call and passes it to the static helper. Callers
 * that already hold a Context can use that helper directly, and create() wraps a given provider in
 * a new factory.
 */
package io.ralbevex.foodless.dagger.modules;

import android.content.Context;

import androidx.camera.view.LifecycleCameraController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * This class creates a {@link LifecycleCameraController} object which can be injected via dagger.
 */
public final class CameraModule_ProvideCameraLifecycleCameraControllerFactory implements Factory<LifecycleCameraController> {
  private final Provider<Context> contextProvider;

  public CameraModule_ProvideCameraLifecycleCameraControllerFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LifecycleCameraController get() {
    return provideCameraLifecycleCameraController(contextProvider.get());
  }

  public static CameraModule_ProvideCameraLifecycleCameraControllerFactory create(
      Provider<Context> contextProvider) {
    return new CameraModule_ProvideCameraLifecycleCameraControllerFactory(contextProvider);
  }

  public static LifecycleCameraController provideCameraLifecycleCameraController(Context context) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // get() never hands out a null controller.
    return Preconditions.checkNotNullFromProvides(CameraModule.INSTANCE.provideCameraLifecycleCameraController(context));
  }
}
