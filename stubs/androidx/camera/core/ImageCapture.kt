package androidx.camera.core

import java.io.File

/**
 * Stands in for CameraX's ImageCapture (no machine here has a camera): the options and callbacks
 * of CameraController.takePicture, which writes the stand-in camera's current frame to a file.
 */
class ImageCapture private constructor() {
    class Metadata

    class OutputFileOptions private constructor(internal val file: File) {
        class Builder(private val file: File) {
            /**
             * The metadata is ignored, unlike CameraX.
             */
            fun setMetadata(metadata: Metadata) = this

            fun build() = OutputFileOptions(file)
        }
    }

    class OutputFileResults internal constructor()

    interface OnImageSavedCallback {
        fun onImageSaved(output: OutputFileResults)

        fun onError(exc: ImageCaptureException)
    }

    companion object {
        const val CAPTURE_MODE_MINIMIZE_LATENCY = 1
    }
}
