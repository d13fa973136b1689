/*
 * Declares a single void method that receives a CameraFragment to inject.
 */
package io.ralbevex.foodless.fragments;

public interface CameraFragment_GeneratedInjector {
  void injectCameraFragment(CameraFragment cameraFragment);
}
