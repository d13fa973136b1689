package androidx.camera.camera2

import androidx.camera.core.CameraXConfig

/** Stands in for CameraX's Camera2Config (no machine here has a camera): the default configuration. */
object Camera2Config {
    @JvmStatic
    fun defaultConfig() = CameraXConfig()
}
