package androidx.camera.core

import java.io.File

/**
 * Stands in for CameraX's ImageProxy: one frame of the stand-in camera, an image file from the
 * frames folder. The camera delivers the next frame to the analyzer once this one is closed.
 */
class ImageProxy internal constructor(val file: File, private val onClose: () -> Unit) : AutoCloseable {
    override fun close() = onClose()
}
