package androidx.camera.core;

/** Stands in for CameraX's ImageAnalysis: the analyzer of the stand-in camera's frames. */
public final class ImageAnalysis {
  public static final int COORDINATE_SYSTEM_VIEW_REFERENCED = 1;

  private ImageAnalysis() {
  }

  public interface Analyzer {
    void analyze(ImageProxy image);
  }
}
