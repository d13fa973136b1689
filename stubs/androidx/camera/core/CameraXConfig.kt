package androidx.camera.core

/**
 * Stands in for CameraX's CameraXConfig (no machine here has a camera): the stand-in camera needs
 * no configuration, so this only carries the type that providers return.
 */
class CameraXConfig internal constructor() {
    interface Provider {
        fun getCameraXConfig(): CameraXConfig
    }
}
